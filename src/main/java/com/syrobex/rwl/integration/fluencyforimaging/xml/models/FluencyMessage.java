package com.syrobex.rwl.integration.fluencyforimaging.xml.models;

import com.google.common.collect.Lists;
import com.syrobex.rwl.integration.fluencyforimaging.models.MessageType;

import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The message used to send actions to the Fluency for imaging product.
 * 
 */
@XmlRootElement(name = "Message")
@XmlAccessorType(XmlAccessType.NONE)
public class FluencyMessage {

    /**
     * Always set by newMessage, through every factory method.
     */
    @XmlElement(name = "Type")
    protected MessageType mType;
    
    @XmlElement(name = "Username")
    protected String mUsername;
	/**
	 * Written as plain element text in the XML. toString never prints it, even for Login.
	 */
	@XmlElement(name = "Password")
    protected String mPassword;
    
    @XmlElement(name = "AccessionNumber")
    protected String mAccessionNumber;
    
    /**
     * Shares the element name AccessionNumber with the single field above, but its entries sit
     * inside the AccessionNumbers wrapper. A null list produces no wrapper element, while an empty
     * list produces an empty one.
     */
    @XmlElementWrapper(name = "AccessionNumbers")
    @XmlElement(name = "AccessionNumber")
	private List<String> mAccessionNumbers;
    
    @XmlElement(name = "MedicalRecordNumber")
	private String mMedicalRecordNumber;
    
    /**
     * Written as the Option element, using the enum constant name (SAVE, PROMPT or DISCARD) as
     * text.
     */
    @XmlElement(name = "Option")
    protected CloseOption mCloseOption;
    
    /**
     * Creates a login message with the given user information.
     * 
     * @param username the username to use to login
     * @param password the password to use to login
     * @return a message that can be sent to fluency to authenticate
     */
    public static FluencyMessage createLoginMessage(String username, String password) {
        FluencyMessage message = newMessage(MessageType.Login);
        message.mUsername = username;
        message.mPassword = password;
        return message;
    }
    
    /**
     * Creates a logout message
     * 
     * @return A logout message that can be sent to fluency to logout
     */
    public static FluencyMessage createLogoutMessage() {
        FluencyMessage message = newMessage(MessageType.Logout);
        return message;
    }
    
    /**
     * Creates an exit message
     * 
     * @return An exit message that can be sent to fluency to exit
     */
    public static FluencyMessage createExitMessage() {
        FluencyMessage message = newMessage(MessageType.Exit);
        return message;
    }

	/**
	 * Creates a show message
	 * 
	 * @return A show message that can be sent to fluency to show
	 */
	public static FluencyMessage createShowMessage() {
		FluencyMessage message = newMessage(MessageType.Show);
		return message;
	}

	/**
	 * Creates a hide message
	 * 
	 * @return A hide message that can be sent to fluency to hide
	 */
	public static FluencyMessage createHideMessage() {
		FluencyMessage message = newMessage(MessageType.Hide);
		return message;
	}
	

    /**
     * Creates a message to open a report for the given accessions and patient.
     * 
     * @param accessionNumbers The accession numbers for the report to open
     * @param patientId The id of the patient to open
     * @return A message that can be sent to fluency to open a report
     */
	public static FluencyMessage createOpenReportMessage(List<String> accessionNumbers, String patientId) {
		FluencyMessage message = newMessage(MessageType.OpenReport);
		// Copied, so later changes to the caller's list do not alter the message. A null list
		// throws NullPointerException.
		message.mAccessionNumbers = Lists.newArrayList(accessionNumbers);
		message.mMedicalRecordNumber = patientId;
		return message;
	}
    
    /**
     * Creates a message to close Fluency report
     * @param accessionNumber
     * @param closeOption
     * @return a message that can be sent to fluency to close a report
     */
    public static FluencyMessage createCloseReportMessage(String accessionNumber, CloseOption closeOption) {
        // Only the single accession and the option are set. A null closeOption leaves out the
        // Option element.
        FluencyMessage message = newMessage(MessageType.CloseReportByAccession);
        message.mAccessionNumber = accessionNumber;
        message.mCloseOption = closeOption;
        return message;
    }
    
	/**
	 * Sets only the single AccessionNumber element, not the list.
	 */
	public static FluencyMessage createAddAccessionMessage(String accessionNumber){
        FluencyMessage message = newMessage(MessageType.AddAccession);
        message.mAccessionNumber = accessionNumber;
        return message;
	}
	
	public static FluencyMessage createRemoveAccessionMessage(String accessionNumber){
        FluencyMessage message = newMessage(MessageType.RemoveAccession);
        message.mAccessionNumber = accessionNumber;
        return message;
	}

	/**
	 * @return the type
	 */
    public MessageType getType() {
        return mType;
    }
    
    /**
     * @return the type as an enumeration
     */
    public MessageType getTypeEnum() {
    	return mType;
    }

	public void setType(MessageType type) {
		mType = type;
	}

    public String getUsername() {
        return mUsername;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        mUsername = username;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        mPassword = password;
    }
    
    /**
     * @return a single accession number for the message
     */
    public String getAccessionNumber() {
        return mAccessionNumber;
    }
    
    /**
     * @param accessionNumber the accession number to transmit
     */
    public void setAccessionNumber(String accessionNumber) {
        mAccessionNumber = accessionNumber;
    }

    public List<String> getAccessionNumbers() {
        return mAccessionNumbers;
    }

    /**
     *  @param accessionNumbers the list of accession numbers to transmit
     */
    public void setAccessionNumbers(List<String> accessionNumbers) {
    	this.mAccessionNumbers = accessionNumbers;
    }
    
    public void setMedicalRecordNumber(String medicalRecordNumber) {
		this.mMedicalRecordNumber = medicalRecordNumber;
	}
    
	public String getMedicalRecordNumber() {
		return mMedicalRecordNumber;
	}
    
    /**
     * @return The closing option for the event
     */
    public CloseOption getCloseOption() {
        return mCloseOption;
    }

	public void setCloseOption(CloseOption closeOption) {
		this.mCloseOption = closeOption;
	}

    /**
     * @return the xml representation of the object
     */
    public String toXml() throws JAXBException {
    	return createXml(this);
    }
	
	@Override
	public String toString() {
		StringBuilder message = new StringBuilder("Message '").append(mType).append("' ");
		// Fields a factory did not set print as null. Types not listed here fall to the Unknown
		// text.
		switch (mType) {
			case Login:
				return message.append("with user ").append(mUsername).toString();
			case Logout:
				return message.toString();
			case Exit:
				return message.toString();
			case Show:
				return message.toString();
			case Hide:
				return message.toString();
			case OpenReport:
				return message.append("for patient id ")
						.append( mMedicalRecordNumber)
						.append(" and accession numbers ")
						.append(mAccessionNumbers)
						.toString();
			case CloseReportByAccession:
				return message.append("for accesion ")
						.append(mAccessionNumber)
						.append(" with close option ")
						.append(mCloseOption)
						.toString();
			case AddAccession:
				return message.append("for accession ")
						.append(mAccessionNumber)
						.toString();
			case RemoveAccession:
				return message.append("for accession ")
						.append(mAccessionNumber)
						.toString();
			default:
				return "Unknown message type " + mType;
		}
	}
	
    /**
     * Every factory starts here, so Type is always present. All other fields stay null and are
     * left out of the XML unless set.
     */
    private static FluencyMessage newMessage(MessageType type) {
        FluencyMessage message = new FluencyMessage();
        message.mType = type;
        return message;
    }
	
	/**
	 * Builds a new JAXBContext on each call and writes indented XML.
	 */
	private static String createXml(FluencyMessage message) throws JAXBException {
		JAXBContext jaxbContext = JAXBContext.newInstance(FluencyMessage.class);
		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		StringWriter writer = new StringWriter();
		marshaller.marshal(message, writer);
		return writer.toString();
	}
	
	/**
	 * The constant names are the exact text sent in the Option element, so renaming one changes
	 * the message.
	 */
	public enum CloseOption {
		SAVE,
		PROMPT,
		DISCARD;
	}
	
}

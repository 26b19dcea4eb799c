/*
 * Maps an Event XML element to and from a FluencyEvent object with JAXB. createFromXml parses a
 * file with a SAX reader that has external entities and external DTD loading turned off, and
 * retries briefly when the open fails although the file exists and is readable. getEventXml
 * marshals an instance back into indented XML. The getters turn absent enum elements into that
 * enum's Unknown value and return the accession list as an immutable copy, while toString picks
 * the fields to report by the event name.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml.models;

import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.integration.fluencyforimaging.models.EventName;
import com.syrobex.rwl.integration.fluencyforimaging.models.ExamState;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;
import com.syrobex.rwl.integration.fluencyforimaging.models.JobType;
import com.syrobex.rwl.integration.fluencyforimaging.models.LaunchedFrom;
import com.syrobex.rwl.integration.fluencyforimaging.models.MessageType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * With access type NONE only the annotated fields are bound, so the getters and setters play no
 * part in the XML mapping.
 */
@XmlRootElement(name = "Event")
@XmlAccessorType(XmlAccessType.NONE)
public class FluencyEventXml implements FluencyEvent {

    @XmlElement(name = "Name")
	protected EventName mName;

    /**
     * Bound to the AccessionNumber children of an AccessionNumbers wrapper; the single
     * AccessionNumber below sits directly under Event, so the two can share an element name
     * without clashing.
     */
    @XmlElementWrapper(name = "AccessionNumbers")
    @XmlElement(name = "AccessionNumber")
	private List<String> mAccessionNumbers;
    
    @XmlElement(name = "AccessionNumber")
	private String mAccessionNumber;
    
    @XmlElement(name = "Action")
	protected MessageType mAction;
	@XmlElement(name = "DateFormatString")
	protected String mDateFormatString;
	@XmlElement(name = "ErrorCode")
	protected Integer mErrorCode;
	@XmlElement(name = "ErrorString")
	protected String mErrorString;
	@XmlElement(name = "IssuerGuid")
	protected String mIssuerGuid;
	@XmlElement(name = "JobType")
	protected JobType mJobType;
	@XmlElement(name = "JobState")
	protected ExamState mJobState;
	@XmlElement(name = "LaunchedFrom")
	protected LaunchedFrom mLaunchedFrom;
	@XmlElement(name = "MedicalRecordNumber")
	protected String mMedicalRecordNumber;
	@XmlElement(name = "NewState")
	protected ExamState mNewState;
	@XmlElement(name = "Port")
	protected Integer mPort;
	@XmlElement(name = "PreviousState")
	protected ExamState mPreviousState;
	@XmlElement(name = "ServerName")
	protected String mServerName;
	@XmlElement(name = "TimeFormatString")
	protected String mTimeFormatString;
	@XmlElement(name = "TokenName")
	protected String mTokenName;
	@XmlElement(name = "UserFullName")
	protected String mUserFullName;
    
    /* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getName()
	 */
	@Override
	public EventName getName() {
		return mName;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(EventName name) {
		this.mName = name;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getAccessionNumbers()
	 */
	@Override
	public List<String> getAccessionNumbers() {
		// An absent AccessionNumbers element leaves the field null, which becomes an empty list.
		// Otherwise the copy keeps callers from changing the stored list, and Guava's copyOf
		// throws NullPointerException if the list holds a null.
		if (mAccessionNumbers == null) {
			return ImmutableList.of();
		}
		return ImmutableList.copyOf(mAccessionNumbers);
	}
	
	@Override
	public String getAccessionNumber() {
		return mAccessionNumber;
	}
	
	/**
	 * @param accessionNumbers The accessionNumbers to set.
	 */
	public void setAccessionNumbers(List<String> accessionNumbers) {
		// Stores the caller's list as is; only the getter makes a copy.
		this.mAccessionNumbers = accessionNumbers;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getAction()
	 */
	@Override
	public MessageType getAction() {
		// A missing Action element yields MessageType.Unknown rather than null; getJobType,
		// getJobState and getLaunchedFrom apply the same rule to their enums.
		if (mAction == null) {
			return MessageType.Unknown;
		}
		return mAction;
	}
	/**
	 * @param action The action to set.
	 */
	public void setAction(MessageType action) {
		this.mAction = action;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getDateFormatString()
	 */
	@Override
	public String getDateFormatString() {
		return mDateFormatString;
	}
	/**
	 * @param dateFormatString The dateFormatString to set.
	 */
	public void setDateFormatString(String dateFormatString) {
		this.mDateFormatString = dateFormatString;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getErrorCode()
	 */
	@Override
	public Integer getErrorCode() {
		return mErrorCode;
	}
	/**
	 * @param errorCode The errorCode to set.
	 */
	public void setErrorCode(Integer errorCode) {
		this.mErrorCode = errorCode;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getErrorString()
	 */
	@Override
	public String getErrorString() {
		return mErrorString;
	}
	/**
	 * @param errorString The errorString to set.
	 */
	public void setErrorString(String errorString) {
		this.mErrorString = errorString;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getIssuerGuid()
	 */
	@Override
	public String getIssuerGuid() {
		return mIssuerGuid;
	}
	/**
	 * @param issuerGuid The issuerGuid to set.
	 */
	public void setIssuerGuid(String issuerGuid) {
		this.mIssuerGuid = issuerGuid;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getJobType()
	 */
	@Override
	public JobType getJobType() {
		if (mJobType == null) {
			return JobType.Unknown;
		}
		return mJobType;
	}
	/**
	 * @param jobType The jobType to set.
	 */
	public void setJobType(JobType jobType) {
		this.mJobType = jobType;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getJobState()
	 */
	@Override
	public ExamState getJobState() {
		if (mJobState == null) {
			return ExamState.Unknown;
		}
		return mJobState;
	}
	/**
	 * @param jobState The jobState to set.
	 */
	public void setJobState(ExamState jobState) {
		this.mJobState = jobState;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getLaunchedFrom()
	 */
	@Override
	public LaunchedFrom getLaunchedFrom() {
		if (mLaunchedFrom == null) {
			return LaunchedFrom.Unknown;
		}
		return mLaunchedFrom;
	}
	/**
	 * @param launchedFrom The launchedFrom to set.
	 */
	public void setLaunchedFrom(LaunchedFrom launchedFrom) {
		this.mLaunchedFrom = launchedFrom;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getMedicalRecordNumber()
	 */
	@Override
	public String getMedicalRecordNumber() {
		return mMedicalRecordNumber;
	}
	/**
	 * @param medicalRecordNumber The medicalRecordNumber to set.
	 */
	public void setMedicalRecordNumber(String medicalRecordNumber) {
		this.mMedicalRecordNumber = medicalRecordNumber;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getNewState()
	 */
	@Override
	public ExamState getNewState() {
		// Unlike getJobState, this returns null when NewState is absent, and getPreviousState
		// behaves the same way.
		return mNewState;
	}
	/**
	 * @param newState The newState to set.
	 */
	public void setNewState(ExamState newState) {
		this.mNewState = newState;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getPort()
	 */
	@Override
	public Integer getPort() {
		return mPort;
	}
	/**
	 * @param port The port to set.
	 */
	public void setPort(Integer port) {
		this.mPort = port;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getPreviousState()
	 */
	@Override
	public ExamState getPreviousState() {
		return mPreviousState;
	}
	/**
	 * @param previousState The previousState to set.
	 */
	public void setPreviousState(ExamState previousState) {
		this.mPreviousState = previousState;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getServerName()
	 */
	@Override
	public String getServerName() {
		return mServerName;
	}
	/**
	 * @param serverName The serverName to set.
	 */
	public void setServerName(String serverName) {
		this.mServerName = serverName;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getTimeFormatString()
	 */
	@Override
	public String getTimeFormatString() {
		return mTimeFormatString;
	}
	/**
	 * @param timeFormatString The timeFormatString to set.
	 */
	public void setTimeFormatString(String timeFormatString) {
		this.mTimeFormatString = timeFormatString;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getTokenName()
	 */
	@Override
	public String getTokenName() {
		return mTokenName;
	}
	/**
	 * @param tokenName The tokenName to set.
	 */
	public void setTokenName(String tokenName) {
		this.mTokenName = tokenName;
	}
	/* (non-Javadoc)
	 * @see com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent#getUserFullName()
	 */
	@Override
	public String getUserFullName() {
		return mUserFullName;
	}
	/**
	 * @param userFullName The userFullName to set.
	 */
	public void setUserFullName(String userFullName) {
		this.mUserFullName = userFullName;
	}
	
	@Override
	public String toString() {
		// String concatenation prints a null name as null, so an event without a Name becomes the
		// text Event 'null' followed by a space.
		String message = "Event '" + mName + "' ";
		// This return must come first, because a switch on a null enum throws
		// NullPointerException.
		if (mName == null) {
			return message;
		}
		switch (mName) {
			// Both accession events report the single changed accession plus the whole list field,
			// which prints as null when AccessionNumbers was absent.
			case AccessionAdded:
				return message + "for accession '" + mAccessionNumber
						+ "' and patient ID '" + mMedicalRecordNumber
						+ "'. New list of accessions in Fluency " + mAccessionNumbers;
			case AccessionRemoved:
				return message + "for accession '" + mAccessionNumber
						+ "' and patient ID '" + mMedicalRecordNumber
						+ "'. New list of accessions in Fluency " + mAccessionNumbers;
			case Login:
				return message + "with user " + mUserFullName;
			case OnError:
				return message + "for Action=" + mAction + " with error message=" + mErrorString + " and code= " + mErrorCode;
			case ReportClosed:
				return message + "with job state '" + mJobState + "' jobType '" + mJobType + "' " + getOrderInfos();
			case ReportOpened:
				return message + "launched from '" + mLaunchedFrom + "' jobType '" + mJobType + "' " + getOrderInfos();
			case ReportSaved:
				return message + getOrderInfos();
			case ReportStateChanged:
				return message + "previousState '" + mPreviousState + "', newState '" + mNewState + "' " + getOrderInfos();
			// These names, and any name not listed above, report only the event name.
			case FluencyLaunched:
			case Logout:
			default:
				return message;
		}
	}
	
	/**
	 * Reads the raw list field rather than getAccessionNumbers, so a missing list appears as null
	 * instead of [].
	 */
	private String getOrderInfos(){
		return "Accessions= " + mAccessionNumbers + " PatientID= " + mMedicalRecordNumber;
	}
	
	/**
	 * Parser setup failures, JAXB errors and IO errors other than the retried open failure go
	 * straight to the caller.
	 */
	public static FluencyEventXml createFromXml(File file) throws JAXBException, IOException {
		FluencyEventXml result = null;
		// A new JAXB context and parser are built on each call, and the one reader serves every
		// attempt below.
		JAXBContext jaxbContext = JAXBContext.newInstance(FluencyEventXml.class);
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
		XMLReader xmlReader = createSecureXmlReader();
		boolean isRetry = true;
		// The loop runs i from 10 downward and allows a retry only while i > 1. A file that keeps
		// failing to open is therefore tried at most 10 times: the attempts at i = 10 through 2
		// each sleep 10 ms, and the attempt at i = 1 rethrows.
		for (int i = 10; isRetry && i >= 0; i--) {
			try (Reader reader = new FileReader(file)) {
				result = (FluencyEventXml) unmarshaller.unmarshal(new SAXSource(xmlReader, new InputSource(reader)));
				// Clearing the flag ends the loop after the first successful read.
				isRetry = false;
			} catch (FileNotFoundException fileNotFoundEx) {
				// Only a file that exists and is readable is retried. A missing or unreadable
				// file, or a failure on the last permitted attempt, rethrows the exception at
				// once.
				if (i > 1 && file.exists() && file.canRead()) {
					sleepAbsorbInterruptions(10);
				} else {
					throw fileNotFoundEx;
				}
			}
		}
		return result;
	}
	
	// Parser that does not resolve external entities or load external DTDs.
	private static XMLReader createSecureXmlReader() throws JAXBException {
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// JAXB matches elements by namespace and local name, so the reader must report
			// namespaces.
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// If the parser does not recognise one of these feature names, setFeature throws, and
			// that exception lands in the catch below.
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return parserFactory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException | SAXException parserEx) {
			// Wrapping parser setup errors as JAXBException leaves createFromXml with only the
			// checked exceptions it already declares.
			throw new JAXBException(parserEx);
		}
	}
	
	/**
	 * Does the reverse of createFromXml: it returns the event as indented XML text with an Event
	 * root, using a fresh JAXB context on each call.
	 */
	public static String getEventXml(FluencyEventXml event) throws JAXBException {
		JAXBContext jaxbContext = JAXBContext.newInstance(FluencyEventXml.class);
		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		StringWriter writer = new StringWriter();
		marshaller.marshal(event, writer);
		return writer.toString();
	}
	
	/**
	 * An interruption ends the sleep early and sets the thread's interrupt flag again. While the
	 * flag stays set, later Thread.sleep calls in the retry loop throw at once, so the remaining
	 * attempts run without delay.
	 */
	private static void sleepAbsorbInterruptions(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException interruptedEx) {
			Thread.currentThread().interrupt();
		}
	}
	
}

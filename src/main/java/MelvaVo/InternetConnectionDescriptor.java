/*
 * Panel slot whose getState does two things: it pushes the owner's data model into its
 * InternetPanel and routes on the connection status stored there.
 */
package MelvaVo;

/**
 * Chooses the next panel from the connection status stored in the data model:
 * the E-STORE connection when online, otherwise the no-internet-access panel.
 * 
 */
public class InternetConnectionDescriptor extends PanelSlot {

	public static final String ID = "InternetConnectionDescriptor";

	public InternetConnectionDescriptor() {
		super(ID, new InternetPanel());
	}

	@Override
	public Object getState() {
		final InternetPanel panel = (InternetPanel) getPanel();
		panel.setDataModel(getOwner().getDataModel());

		final Object connectionStatus = getOwner().getDataModel().getProperty(EStoreProperties.CONNECTION_STATUS_KEY);
		// Compared by reference, so only the exact constant objects send the wizard online; a null
		// or any other value leads to the no-access panel.
		if (connectionStatus == EStoreProperties.STATUS_ONLINE
				|| connectionStatus == EStoreProperties.STATUS_ONLINE_ALT) {
			return EStoreConnectionDescriptor.ID;
		}

		return "NoInternetAccessPanelDescriptor";
	}

	@Override
	public Object getResult() {
		return NoInternetAccessPanel.ID;
	}

}

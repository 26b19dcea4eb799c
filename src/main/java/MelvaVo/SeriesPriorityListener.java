package MelvaVo;

/**
 * An interface for classes that may wish to listen and react to
 * series priority changes.
 */
public interface SeriesPriorityListener {

	/**
	 * StreamReaderManager's listener adopts this provider and re-evaluates its readers.
	 */
	void seriesPriorityChanged(SeriesPriorityProvider provider);
}

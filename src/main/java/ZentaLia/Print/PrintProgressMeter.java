package ZentaLia.Print;

/**
 * Told how far a print job has gone.
 */
public interface PrintProgressMeter
{
	/**
	 * @param fraction how much of the job is done, from 0 to 1
	 */
	void advanceMeter(double fraction);
}

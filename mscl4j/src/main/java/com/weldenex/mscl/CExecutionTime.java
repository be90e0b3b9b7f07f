package com.weldenex.mscl;

/**
 * Dieses Objekt kann verwendet werden, um Laufzeiten von Methoden oder
 * Programmbl√∂cken zu testen.
 * 
 */
public final class CExecutionTime
{
	private long	m_lStartTime, m_lStopTime;
	
	/**
	 * Creates a new {@code CExecutionTime}.
	 */
	public CExecutionTime()
	{
		m_lStartTime = 0;
		m_lStopTime = 0;
	}

	/**
	 * Startet die Zeitmessung.
	 */
	public final void startTimer()
	{
		// System.nanoTime values have no fixed origin and only make sense as the difference of two
		// readings on the same JVM.
		m_lStartTime = System.nanoTime();
	}

	/**
	 * Stoppt die Zeitmessung.
	 * 
	 * @return Die Zeitdifferenz. <br>
	 *         siehe {@link #getTimeDiff()}
	 */
	public final long stopTimer()
	{
		m_lStopTime = System.nanoTime();
		return getTimeDiff();
	}

	/**
	 * @return Gibt die Zeitdifferenz zwischen Start- und Stoppzeit in Nanosekunden zurueck.
	 */
	public final long getTimeDiff()
	{
		// Until stopTimer has run after startTimer, the stop time is still 0 or an older reading,
		// so the result has no meaning.
		return m_lStopTime - m_lStartTime;
	}
	
	/**
	 * @return Gibt die Zeitdifferenz zwischen Start- und Stoppzeit in Millisekunden zurueck.
	 */
	public final long getTimeDiffInMillis()
	{
		// Integer division truncates: 1999999 ns gives 1 ms.
		return getTimeDiff() / 1000000;
	}

	/**
	 * Gibt die Zeitdifferenz mit der uebergebenen Beschreibung aus. <br/>
	 * Das Format lautet: "{@code <DESCRIPTION>}: {@code <TIME_MILLIS>} ms
	 * ({@code <TIME_NANO>} ns)"
	 * 
	 * @param strDescription
	 *        Die Beschreibung, die vor der Zeitdifferenz ausgegeben wird. Kann zweckmaessigerweise
	 *        Infos wie den Ort und Inhalt der Zeitmessung enthalten
	 */
	public final void printTimeDiff(String strDescription)
	{
		System.out.printf("%s: %s\n", strDescription, this.toString());
	}
	
	@Override
	public String toString() {
		return String.format("%d ms (%d ns)", getTimeDiffInMillis(), getTimeDiff());
	}
}

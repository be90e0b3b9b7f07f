package com.weldenex.mscl;

/**
 * Dieser Pointer kann verwendet werden, um z.B. Variablen als Referenz in Methoden zu schicken oder Methoden aufzurufen,
 * die ansonsten bestimmte Prozesse anstossen, und ein selbsterstelltes Objekt fuellen.<br>
 * Beispiel:
 * -----------------------------------------------------------------------------------------
 * public static void setupDatabaseConnection(
 *			CPointer<DatabaseConnection> po_oDatabaseConnection)
 *	{
 *		DatabaseConnection o_oDatabaseConnection = new DatabaseConnection();
 *		// Verbindung herstellen
 *		...
 *		po_oDatabaseConnection.set(o_oDatabaseConnection);
 *	}
 * -----------------------------------------------------------------------------------------
 * 
 */
public final class CPointer<Type>
{
	/**
	 * May be null. get() returns the stored reference itself and makes no copy.
	 */
	private Type	m_oContent;
	
	public CPointer()
	{
		// Starts empty, so get() returns null until set is called.
		this(null);
	}
	
	public CPointer(Type p_oContent)
	{
		set(p_oContent);
	}
	
	public void set(Type p_oContent)
	{
		m_oContent = p_oContent;
	}
	
	public Type get()
	{
		return m_oContent;
	}
}

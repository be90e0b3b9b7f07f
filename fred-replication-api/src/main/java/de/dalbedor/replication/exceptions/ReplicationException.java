package de.dalbedor.replication.exceptions;

/**
 * Thrown when a replication job can't be prepared or the exchange with the server fails. It is
 * unchecked, since callers keep it as a RuntimeException, and its message is kept as given.
 */
public class ReplicationException extends RuntimeException {

	public ReplicationException(String p_strMessage) {
		super(p_strMessage);
	}
}

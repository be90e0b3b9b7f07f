package com.weldenex.fred.client.servertuning;

import de.dalbedor.domainmodel.Effort;

/**
 * Extended Effort interface to allow for more features like pause times of
 * intermediate pauses in effort times. 
 */
public interface IEffortEx extends Effort {
    /**
     * The pause is encoded into the description prefix when sent.
     */
    public int getPauseDuration();
    public void setPauseDuration(int nPauseDuration);
}

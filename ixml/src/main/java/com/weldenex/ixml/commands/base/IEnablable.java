/*
 * Implemented by menu components that recompute their enabled state from a constraint object.
 */
package com.weldenex.ixml.commands.base;

public interface IEnablable<EnableType>
{
	void	updateEnableState(EnableType p_oConstraint);
}

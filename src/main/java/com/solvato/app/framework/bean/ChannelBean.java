/*
 * A channel bean that adds nothing to SolvatoBean but a getter for the inherited id field.
 */
package com.solvato.app.framework.bean;

/**
 * A store channel; AppManager caches the apps of each channel under its id.
 */
public class ChannelBean extends SolvatoBean
{
    private static final long serialVersionUID = 1L;

    public String getId()
    {
        return id;
    }
}

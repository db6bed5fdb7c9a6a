package com.telrenex.element.trans.data;

/**
 * The transfer configuration of another node this node exchanges packages with (normally its
 * parent, the center node).
 */
public interface ITranSystemConfig {

    /** The configuration's id (the center's data-center id). */
    String getId();

    /** The other node's address on the exchange platform: packages for it go there. */
    String getSysUri();

    /** This node's own address on the exchange platform, as the other node knows it. */
    String getFromSysUri();

    /** The HTTP address of the other node's API (e.g. http://host:port/context). */
    String getSysAddress();
}

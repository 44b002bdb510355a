package com.lp.dds.listplus.network.okhttpUrils.callback;

/**
 * A StringCallback: onResponse gets the body, onError the transport failure.
 */
public abstract class StringResponseCallback extends StringCallback {
}

package org.fourthline.cling.model.meta;

/**
 * Stand-in for Cling's Service: only the type that the DLNA stand-in's callbacks name.
 */
public class Service<D, S> {
}

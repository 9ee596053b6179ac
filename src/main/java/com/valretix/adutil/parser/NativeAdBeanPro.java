package com.valretix.adutil.parser;

/**
 * A native ad as handed to a NativeAdapter.
 */
public class NativeAdBeanPro {
}

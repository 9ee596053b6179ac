package com.valretix.adutil.parser;

/**
 * The server part of an aggregation config; the config carries it as an empty object.
 */
public class ServerInfo {
}

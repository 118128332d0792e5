package com.talvodor.server;

/** One endpoint: gets the request and the store, answers a reply. Runs while holding the store's lock. */
@FunctionalInterface
public interface Handler {
    Reply handle(Request request, Store store) throws Exception;
}

package com.telrenex.element.system.service;

/**
 * 序列号: a counter per key, safe under concurrent calls.
 */
public interface DataSequenceService {

    /**
     * The key's next number (1 for a new key), left-padded with zeros to length digits
     * (a longer number is returned whole).
     */
    String getNextString(String key, int length);
}

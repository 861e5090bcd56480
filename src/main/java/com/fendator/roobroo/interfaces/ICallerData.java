package com.fendator.roobroo.interfaces;

/**
 * Data a dialog carries back to its handler.
 */
public interface ICallerData {
}

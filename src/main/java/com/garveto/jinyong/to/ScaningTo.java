package com.garveto.jinyong.to;

/**
 * Body of POST scanning. No field of it is read.
 */
public class ScaningTo {
}

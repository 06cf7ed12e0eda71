package com.I2U2.Bluetooth;

/**
 * Made by both control screens, which call nothing on it.
 */
public class recoginit {
}

package com.evrolio.cl.batterylife;

/**
 * Kept as the type of MenuActivity's unused cBattery field.
 */
public class CircularProgressBar {
}

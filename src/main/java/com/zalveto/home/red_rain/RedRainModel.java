package com.zalveto.home.red_rain;

/**
 * Payload of v1/red_envelope_rain/reward. Nothing in the app reads its fields.
 */
public class RedRainModel {
}

package com.eltator.gamesdk.net.model;

/**
 * The server's reply to a registration.
 */
public class RegisterBean extends BaseDataV2 {
}

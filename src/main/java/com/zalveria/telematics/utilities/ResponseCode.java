/*
 * Integer status codes for the telematics utilities. SUCCESS is the only positive value, and each
 * failure kind has its own negative number. The failures are grouped loosely by device,
 * authentication, journey, UI-facing and social concerns. Callers compare a received code against
 * these constants, so every value must stay unique.
 */
package com.zalveria.telematics.utilities;

public class ResponseCode {
    /**
     * Values are not ordered by group or size, so a new code must be checked against every
     * existing number and not just its neighbours; for example, -20 to -25 already mix
     * LOGIN_FAILED, CREDENTIALS_NOT_UNIQUE, USER_BANNED and USER_PASSWORD_INVALID.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;
    public static final int BAD_REQUEST = -2;

    // SDK
    public static final int DEVICE_INVALID = -5;
    public static final int DEVICE_DEACTIVATED = -10;
    public static final int APPVERSION_ERRO = -102;

    // Authentication
    public static final int USER_TOKEN_INVALID = -15;
    public static final int CREDENTIALS_NOT_UNIQUE = -21;
    public static final int LOGIN_FAILED = -20;
    public static final int USER_PASSWORD_INVALID = -23;
    public static final int USER_TOKEN_DEACTIVATED = -25;
    public static final int USER_BANNED = -22;

    public static final int PHONE_NUMBER_EXIST = -86;

    // Journey
    public static final int JOURNEY_INVALID = -40;
    public static final int JOURNEY_NOT_READY = -35;
    public static final int JOURNEY_TO_BE_REUPLOADED = -37;
    public static final int JOURNEY_DUPLICATED = -45;
    public static final int MISMATCH_USERTOKEN_DEVICE = -30;
    public static final int JOURNEY_ROLE_FAIL = -80;

    public static final int JOURNEY_TO_BE_REMOVED = -999;

    // post-UI
    public static final int FAIL_SHOW_MESSAGE = -55;
    public static final int FAIL_SHOW_MESSAGE_WITH_ACTION = -60;

    public static final int EMAIL_ALREADY_REGISTERED = -50;

    // Social sublayer
    public static final int COULD_NOT_FIND_INVITEE = -65;
    public static final int FRIENDSHIP_ALREADY_EXISTS = -70;

    public static final int UNKNOWN_EXCEPTION = -99;
}

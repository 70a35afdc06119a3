package com.evnerex.tbbm.rewulu.ecodriving.client;

/**
 * Class Config untuk konfigurasi aplikasi.
 */
public class Config {

    public static final int STATE_ECO = 1;
    public static final int STATE_NON_ECO = 0;
    public static final int TYPE_MOTOR = 1;
    public static final int AUTH_GPLUS = 1;
    public static final int AUTH_FB = 2;

    public static final int NOTIFICATION_ID = 102;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 103;

    /**
     * Apakah notifikasi ditambahkan dalam daftar atau tidak
     */
    public static boolean appendNotificationMessages = true;
}

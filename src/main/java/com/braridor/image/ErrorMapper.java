package com.braridor.image;

import com.unity3d.ads.UnityAds;

public class ErrorMapper {
    private static ErrorMapper instance = null;


    private ErrorMapper() {
    }


    public static ErrorMapper getInstance() {
        if (instance == null) {
            instance = new ErrorMapper();
        }

        return instance;
    }

    public int toErrorCode(UnityAds.UnityAdsError error) {
        int result = -1234;
        if (error.name().equals("NOT_INITIALIZED")) {
            result = 0;
        } else if (error.name().equals("INITIALIZE_FAILED")) {
            result = 1;
        } else if (error.name().equals("INVALID_ARGUMENT")) {
            result = 2;
        } else if (error.name().equals("VIDEO_PLAYER_ERROR")) {
            result = 3;
        } else if (error.name().equals("INIT_SANITY_CHECK_FAIL")) {
            result = 4;
        } else if (error.name().equals("AD_BLOCKER_DETECTED")) {
            result = 5;
        } else if (error.name().equals("FILE_IO_ERROR")) {
            result = 6;
        } else if (error.name().equals("DEVICE_ID_ERROR")) {
            result = 7;
        } else if (error.name().equals("SHOW_ERROR")) {
            result = 8;
        } else if (error.name().equals("INTERNAL_ERROR")) {
            result = 9;
        }
        return result;
    }
}

package com.dradenix.statistics;

/**
 * Which event log a LogUploadTask uploads: the user event log or the permission log.
 */
public enum EVENT_LOG_TYPE {
    SERVER,
    PERMISSION_SERVER,
}

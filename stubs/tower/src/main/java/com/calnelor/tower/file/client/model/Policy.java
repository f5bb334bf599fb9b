package com.calnelor.tower.file.client.model;

/**
 * Stand-in for the outside file-storage client's access policy (not the real client): files
 * stored under PUBLIC_POLICY are served at the URL StorageFactory.getPublicFileUrl answers.
 */
public enum Policy {
    PUBLIC_POLICY
}

/*
 * Empty serializable class with no fields or methods.
 */
package com.calnelor.janus.shooter.core.entity;

import java.io.Serializable;

public class ZookeeperData implements Serializable {

}

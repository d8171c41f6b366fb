/*
 * A BasicModel subclass that adds no fields or methods.
 */
package com.fenvelix.jxr.model;

public class  CustomItem extends BasicModel {

}

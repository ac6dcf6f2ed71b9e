/*
 * An empty class with no fields or methods.
 */
package cn.lorleto.fx.video.animation;

public class RotateAnimation {}

package com.garvotia.hopes.cura.view.bodymap;

/**
 * A marker on the body map (BodyMapFragment keeps one as redBall). Nothing reads or draws it yet.
 */
public class Ball {
}

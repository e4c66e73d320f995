/*
 * Button that keeps two text shadow settings, one for the pressed state and one for normal, and
 * applies the matching one on every draw. setShadowLayer and setPressedShadowLayer only store
 * values; onDraw checks isPressed and hands the chosen set to TextView's setShadowLayer before
 * drawing.
 */
package com.solmeno.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ClickShadowButton extends Button
{
    private int shadowColor;
    /**
     * The pressed shadow starts with radius 0, which Android draws as no shadow, until
     * setPressedShadowLayer is called; the normal fields start at 0 as well.
     */
    private int pressed_shadowColor = 0xFFFFFFFF;
    private float pressed_radius = 0;
    private float radius;
    private float pressed_dx = 0;
    private float dx;
    private float pressed_dy = 0;
    private float dy;
    
    public ClickShadowButton(Context context)
    {
        super(context);
    }
    
    public ClickShadowButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ClickShadowButton(Context context, AttributeSet attrs,
        int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public void setPressedShadowLayer(float radius, float dx, float dy, int color)
    {
        pressed_radius = radius;
        pressed_dx = dx;
        pressed_dy = dy;
        pressed_shadowColor = color;
    }
    
    public void setShadowLayer(float radius, float dx, float dy, int color)
    {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        shadowColor = color;
    }
    
    protected void onDraw(Canvas canvas)
    {
        if( isPressed() )
            super.setShadowLayer(pressed_radius, pressed_dx, pressed_dy,
                pressed_shadowColor);
        else
            super.setShadowLayer(radius, dx, dy, shadowColor);
        
        super.onDraw(canvas);
    }
}

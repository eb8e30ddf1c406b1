/*
 * Draws an animated four-point reputation shape over a stretched background image: each of four
 * axes runs from the middle of one view edge (top, left, bottom, right) to the center, and a
 * vertex sits on it at the fraction stored in list. setReputationValues fills list, and
 * onSizeChanged posts updateSizes to place the axis ends once the size is known. startAnimation
 * turns list into the four vertices and hands off to PathDrawable, the background of the second
 * child view, which grows the outline top, left, bottom, right and back to top over the given
 * duration.
 */
package com.fennenex.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennenex.data.Reputacion.Reputacion;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.List;

public class ReputacionView extends RelativeLayout{
    /**
     * Reads the outer view's width and vertex fields directly, so it only shows a real shape once
     * startAnimation has set pTopV to pRightV.
     */
    private final class PathDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener{
        private final Path mPath;
        private final Paint mPaintBorder, mPaintFill;
        private int circleRatio=0;
        private int offset_rect=0;

        private ValueAnimator mAnimator;

        private final ArgbEvaluator argbEv;
        private Rect rOriginalBounds;

        public PathDrawable() {
            //path
            mPath = new Path();

            //pinturas
            mPaintBorder = new Paint();
            // Both paints start in the same color; startAnimating later replaces the stroke width
            // with one scaled to the view width.
            mPaintBorder.setColor(Functions.getColorPrincipalTeam());
            mPaintBorder.setStrokeWidth(3);
            mPaintBorder.setAntiAlias(true);
            mPaintBorder.setStyle(Paint.Style.STROKE);

            mPaintFill = new Paint();
            mPaintFill.setColor(Functions.getColorPrincipalTeam());
            mPaintFill.setAntiAlias(true);
            mPaintFill.setStrokeWidth(2);
            mPaintFill.setStyle(Paint.Style.FILL);

            circleRatio=0;
            offset_rect=0;

            //evaluator colors
            argbEv = new ArgbEvaluator();
        }

        public void startAnimating(int duracion){
            // Sizes scale with the view width and are truncated to int: at width 400 the radius is
            // 6, the stroke 4 and the clip margin 7 pixels.
            circleRatio=(int) (width*0.015);//radio del circulo
            mPaintBorder.setStrokeWidth((int) (width*0.012));//grosor de las rectas
            offset_rect=(int) (width*0.018);//margen del rectángulo
            // invalidate here is the outer view's; once drawPoints has recorded widened clip
            // bounds, only that area is redrawn.
            if(rOriginalBounds==null) invalidate(); else invalidate(rOriginalBounds);

            //crear el animator y lanzar animacion
            mAnimator=ValueAnimator.ofInt(0,duracion);
            mAnimator.setDuration(duracion);
            mAnimator.addUpdateListener(this);
            mAnimator.start();
        }

        public void draw(Canvas canvas) {
            canvas.save();
            // drawPoints runs before the path so the widened clip applies to both passes; save and
            // restore keep that clip from leaking into later drawing on the canvas.
            drawPoints(canvas);

            //dibuja el camino
            canvas.drawPath(mPath, mPaintBorder);
            canvas.drawPath(mPath, mPaintFill);
            canvas.restore();
        }

        //amplia la zona de recorte y guarda la original la primera vez
        private void drawPoints(Canvas canvas) {
            // On platforms that allow it, widening the clip by offset_rect keeps the thick stroke
            // from being cut at the view edges; rOriginalBounds keeps only the first clip it sees.
            Rect tmp_r=canvas.getClipBounds();
            tmp_r.inset(-offset_rect,-offset_rect);
            if(rOriginalBounds==null)
                rOriginalBounds=tmp_r;

            // The REPLACE op is applied only below API 28; on newer versions the canvas keeps its
            // own clip and the widened rectangle is only recorded.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                canvas.clipRect(tmp_r, Region.Op.REPLACE);
        }
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The path is rebuilt on every frame: full edges for each quarter already passed, then
            // a partial edge to the point reached in the current quarter.
            mPath.reset();
            // Example: at fraction 0.6 the path runs top to left, left to bottom, then 40 percent
            // of the way from bottom to right, since (0.6 - 0.5) / 0.25 = 0.4.
            float fraction = (float)((int)animation.getAnimatedValue()) / animation.getDuration();
            mPath.moveTo(pTopV.x, pTopV.y);
            Point pEdgePoint;
            //de top a left 25%
            if(fraction < 0.25f){
                pEdgePoint=getPointInRect(pTopV, pLeftV, fraction/0.25f);
                mPath.lineTo(pEdgePoint.x, pEdgePoint.y);
            }else{
                mPath.lineTo(pLeftV.x, pLeftV.y);
            }
            //de left a bottom de 25%-50%
            if(fraction >= 0.25f && fraction < 0.5f){
                pEdgePoint=getPointInRect(pLeftV, pBottomV, (fraction-0.25f)/0.25f);
                mPath.lineTo(pEdgePoint.x, pEdgePoint.y);
            }else if(fraction >= 0.5f){
                mPath.lineTo(pBottomV.x, pBottomV.y);
            }
            //de bottom a right 50%-75%
            if(fraction >= 0.5f && fraction < 0.75f){
                pEdgePoint=getPointInRect(pBottomV, pRightV, (fraction-0.5f)/0.25f);
                mPath.lineTo(pEdgePoint.x, pEdgePoint.y);
            }else if(fraction >= 0.75){
                mPath.lineTo(pRightV.x, pRightV.y);
            }
            //de right a top 75%-100%
            if(fraction >= 0.75){
                pEdgePoint=getPointInRect(pRightV, pTopV, (fraction-0.75f)/0.25f);
                mPath.lineTo(pEdgePoint.x, pEdgePoint.y);
            }

            // setAlpha has to follow setColor because setColor also replaces the alpha; 153 of 255
            // is 60 percent opacity.
            mPaintFill.setColor(Functions.getColorPrincipalTeam());
            mPaintFill.setAlpha(153);
            invalidateSelf();
        }
    }

    private ImageView ivFondo;
    private View vPentax;
    /**
     * Default axis fractions used until setReputationValues runs: 0 puts a vertex on the view
     * edge, 1 on the center; only the first four entries are read.
     */
    private float[] list = new float[]{0.65f, 0.45f, 0.15f, 0.25f, 0f};
    private List<Point> lPointsToDraw;
    private PathDrawable pd;
    /**
     * Stay 0 until onSizeChanged, so every point built in init is (0,0).
     */
    private int width=0, height=0;

    /**
     * Each pair is an axis end on the view edge and the vertex placed along that axis; pCenter is
     * where all four axes meet.
     */
    Point pTop, pTopV;
    Point pLeft, pLeftV;
    Point pBottom, pBottomV;
    Point pRight, pRightV;
    Point pCenter;

    public ReputacionView(Context context) {
        super(context);
        init();
    }

    public ReputacionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReputacionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        //puntos de cada una de las esquinas
        pCenter=new Point(width/2, height/2);
        pTop=new Point(width/2, 0);
        pLeft=new Point(0, height/2);
        pBottom=new Point(width/2, height);
        pRight=new Point(width, height/2);
        pTopV=new Point();
        pLeftV=new Point();
        pBottomV=new Point();
        pRightV=new Point();
        //lista de puntos a dibujar (donde estan colocados, ya que pueden estar en animacion)
        lPointsToDraw=new ArrayList<Point>();

        // The ImageView is added first so the path view draws on top of it.
        removeAllViews();
        //imageview del fondo
        ivFondo=new ImageView(getContext());
        ivFondo.setScaleType(ImageView.ScaleType.FIT_XY);
        ivFondo.setImageResource(R.drawable.lines_presentation);
        //view de fondo
        vPentax=new View(getContext());
        pd=new PathDrawable();
        vPentax.setBackgroundDrawable(pd);
        //meter en el layout
        addView(ivFondo);
        addView(vPentax);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width=w;
        this.height=h;
        // Posted rather than done inline because setLayoutParams requests a new layout, which is
        // deferred until after the current layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                updateSizes();
            }
        });
    }

    /**
     * Stores 1 minus each percentage, so a full score puts the vertex on the edge and zero puts it
     * on the center; list[4] stays 0. Nothing is redrawn until startAnimation is called.
     */
    public void setReputationValues(Reputacion reputacion) {
        list = new float [5];
        list[0] = 1f-reputacion.getTorneos_reputation().getPorcentaje();
        list[1] = 1f-reputacion.getNivel_reputation().getPorcentaje();
        list[2] = 1f-reputacion.getJugadores_reputation().getPorcentaje();
        list[3] = 1f-reputacion.getCash_shield_reputation().getPorcentaje();
    }

    //actualiza las posiciones de los ejes
    private void updateSizes() {
        pCenter=new Point(width/2, height/2);
        pTop=new Point(width/2, 0);
        pLeft=new Point(0, height/2);
        pBottom=new Point(width/2, height);
        pRight=new Point(width, height/2);

        if(!isInEditMode()){
            RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(width, height);
            ivFondo.setLayoutParams(rlp);
            vPentax.setLayoutParams(rlp);
        }
        invalidate();
    }

    /**
     * Needs a size first: the vertices come from the corners set by updateSizes, and before that
     * every corner and vertex is (0,0).
     */
    public void startAnimation(int duracion) {
        synchronized (lPointsToDraw) {//borrar los puntos viejos
            lPointsToDraw.clear();
        }
        //añadir los puntos
        pTopV=getPointInRect(0);
        pLeftV=getPointInRect(1);
        pBottomV=getPointInRect(2);
        pRightV=getPointInRect(3);

        pd.startAnimating(duracion);
    }

    /**
     * Moves from the axis end toward pCenter by list[rect]: in a 400x400 view pTop is (200,0), and
     * a value of 0.65 gives (200,130).
     */
    private Point getPointInRect(int rect){
        Point p_tmp=new Point();
        float valor_rect=list[rect];
        Point p_esquina=new Point();

        switch (rect) {
            case 0:
                p_esquina=pTop;
            break;

            case 1:
                p_esquina=pLeft;
            break;

            case 2:
                p_esquina=pBottom;
            break;

            case 3:
                p_esquina=pRight;
            break;
        }

        //calcular el punto según la distancia
        p_tmp.x=(int)(p_esquina.x+(pCenter.x-p_esquina.x)*valor_rect);
        p_tmp.y=(int)(p_esquina.y+(pCenter.y-p_esquina.y)*valor_rect);

        return p_tmp;
    }


    /**
     * Linear interpolation truncated to int: from (200,130) to (110,200) at 0.5 gives (155,165).
     */
    private Point getPointInRect(Point pEsquina, Point pEsquinaDestino, float fraction) {
        Point p_tmp=new Point();
        p_tmp.x=(int)(pEsquina.x+fraction*(pEsquinaDestino.x-pEsquina.x));
        p_tmp.y=(int)(pEsquina.y+fraction*(pEsquinaDestino.y-pEsquina.y));
        return p_tmp;
    }
}

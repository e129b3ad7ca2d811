/*
 * Scrolls a vertical strip of settings widgets that may be taller than the screen. Between
 * beginScroll and endScroll, each AbstractWidget added through addRenderableWidget is stored with
 * its unscrolled layout Y. scrollTo clamps the offset and rewrites each stored widget's Y and
 * visibility. Rendering clips those widgets to the viewport and draws a scrollbar only when
 * content overflows. Wheel, bar clicks, bar drags and some keys all go through scrollTo.
 */
package dev.bratera.lumevalecamera;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Overflow-only clipping/wheel/drag scrolling for ordinary settings layouts. */
public abstract class ScrollingSettingsScreen extends Screen {
    /**
     * Maps each collected widget to its Y before scrolling; insertion order keeps update and
     * lookup order stable.
     */
    private final Map<AbstractWidget, Integer> positions = new LinkedHashMap<>();
    private boolean collecting, barDragging;
    private int left, top, right, bottom, extent;
    private double offset, dragStart, offsetStart;

    protected ScrollingSettingsScreen(Component title){super(title);}

    /**
     * Starts collecting and sets the viewport; bottom is forced at least 24 pixels below top, so
     * the bar math never sees a tiny or negative height.
     */
    protected void beginScroll(int l,int t,int r,int b){positions.clear();collecting=true;left=l;top=t;right=r;bottom=Math.max(t+24,b);}

    /**
     * Stores content height relative to top and re-clamps the current offset, so a rebuilt layout
     * that shrank does not leave the view past its end.
     */
    protected void endScroll(int contentBottom){collecting=false;extent=Math.max(0,contentBottom-top);scrollTo(offset);}

    protected void resetScroll(){offset=0;}

    public double scrollOffset(){return offset;}

    /**
     * Zero when content fits; for example, extent 300 in a 200-high viewport gives 100.
     */
    public double scrollMaximum(){return Math.max(0,extent-(bottom-top));}

    protected int contentY(int layoutY){return layoutY-(int)Math.round(offset);}

    /** Only known scrollable settings widgets are clipped. */
    public boolean isScrollWidget(AbstractWidget widget){return positions.containsKey(widget);}

    /** Scrolls so that the given widget lies inside the visible area. */
    public void revealWidget(AbstractWidget widget){
        Integer y=positions.get(widget);
        if(y==null)return;
        // Keeps a 4-pixel margin: with top 40, offset 100 and widget Y 120, the widget would show
        // at 20, so the view scrolls to 76 and the widget lands at 44.
        if(y-offset<top+4)scrollTo(y-top-4);
        else if(y+widget.getHeight()-offset>bottom-4)scrollTo(y+widget.getHeight()-bottom+4);
    }

    private void updatePositions(){
        for(var e : positions.entrySet()){
            AbstractWidget w=e.getKey();
            w.setY(contentY(e.getValue()));
            // Visible when any row overlaps the viewport, so widgets scrolled fully out are
            // switched off.
            w.visible=w.getY()+w.getHeight()>top&&w.getY()<bottom;
        }
    }

    protected void scrollTo(double value){offset=Math.max(0,Math.min(scrollMaximum(),value));updatePositions();}

    @Override protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget){
        // Only widgets added during collection are scrolled, and the Y read here must be the
        // unscrolled layout position.
        if(collecting&&widget instanceof AbstractWidget w)positions.put(w,w.getY());
        return super.addRenderableWidget(widget);
    }

    /** Enables the scissor for the scrollable content area. */
    protected void clipContent(GuiGraphicsExtractor g){g.enableScissor(left,top,right-9,bottom);}

    @Override public void extractRenderState(GuiGraphicsExtractor g,int mx,int my,float delta){
        for(var child:children())if(child instanceof AbstractWidget w){
            if(positions.containsKey(w)){
                clipContent(g);
                // With the pointer outside the viewport, clipped widgets get coordinates far
                // off-screen, so they show no hover state.
                w.extractRenderState(g,inside(mx,my)?mx:-10000,inside(mx,my)?my:-10000,delta);
                g.disableScissor();
            }else w.extractRenderState(g,mx,my,delta);
        }
        if(scrollMaximum()>0){
            int h=thumbHeight(),y=thumbY();
            g.fill(right-6,top,right-2,bottom,0xff26383d);
            g.fill(right-6,y,right-2,y+h,barDragging?0xffe8f3df:0xff9dbaa9);
        }
    }

    private boolean inside(double x,double y){return x>=left&&x<right&&y>=top&&y<bottom;}

    /**
     * Proportional to viewport over content, minimum 20: a viewport of 200 with extent 400 gives
     * 100.
     */
    private int thumbHeight(){return Math.max(20,(int)((bottom-top)*(double)(bottom-top)/Math.max(1,extent)));}

    /**
     * Maps offset onto the free track: with those numbers, an offset of 100 out of a maximum of
     * 200 puts the thumb 50 below top.
     */
    private int thumbY(){return top+(int)((bottom-top-thumbHeight())*offset/Math.max(1.0,scrollMaximum()));}

    @Override public boolean mouseScrolled(double x,double y,double horizontal,double vertical){
        // Each wheel notch moves 34 pixels, and positive vertical scrolls toward the top.
        if(inside(x,y)&&scrollMaximum()>0){scrollTo(offset-vertical*34);return true;}
        return super.mouseScrolled(x,y,horizontal,vertical);
    }

    @Override public boolean mouseClicked(MouseButtonEvent event,boolean doubleClick){
        if(event.button()==0&&scrollMaximum()>0&&event.x()>=right-9&&event.x()<right&&event.y()>=top&&event.y()<bottom){
            // A click off the thumb first centres the thumb on the pointer, and dragging then
            // starts from that new offset.
            if(event.y()<thumbY()||event.y()>thumbY()+thumbHeight())scrollTo((event.y()-top-thumbHeight()/2.0)*scrollMaximum()/Math.max(1,bottom-top-thumbHeight()));
            barDragging=true;dragStart=event.y();offsetStart=offset;return true;
        }
        // Clicks outside the viewport hide every scrolled widget so their clipped-away parts
        // cannot catch the click; the finally block restores visibility even if the base handler
        // throws.
        if(!inside(event.x(),event.y()))
            positions.keySet().forEach(w->w.visible=false);
        try{
            return super.mouseClicked(event,doubleClick);
        }finally{updatePositions();}
    }

    @Override public boolean mouseDragged(MouseButtonEvent event,double dx,double dy){
        // Pointer travel is scaled from free track length to scroll range, so dragging across the
        // whole free track covers the full maximum.
        if(barDragging){scrollTo(offsetStart+(event.y()-dragStart)*scrollMaximum()/Math.max(1,bottom-top-thumbHeight()));return true;}
        return super.mouseDragged(event,dx,dy);
    }

    @Override public boolean mouseReleased(MouseButtonEvent event){
        if(barDragging){barDragging=false;return true;}
        return super.mouseReleased(event);
    }

    @Override public boolean keyPressed(KeyEvent event){
        // These keys are not intercepted while a text box has focus, so the text box receives
        // them.
        if(!(getFocused() instanceof EditBox))switch(event.keycode()){
            case 1073741898->{scrollTo(0);return true;}
            // Paging moves 85% of the viewport height.
            case 1073741899->{scrollTo(offset-(bottom-top)*.85);return true;}
            case 1073741901->{scrollTo(scrollMaximum());return true;}
            case 1073741902->{scrollTo(offset+(bottom-top)*.85);return true;}
        }
        // All scrolled widgets count as visible while the base handler runs, so focus can move to
        // ones out of view; the focused widget is then revealed and visibility is recomputed.
        positions.keySet().forEach(widget->widget.visible=true);
        boolean consumed=super.keyPressed(event);
        if(getFocused() instanceof AbstractWidget widget)revealWidget(widget);
        updatePositions();
        return consumed;
    }
}

/*
 * Edits one text setting on its own screen and returns to the parent. The apply function receives
 * the field value and returns null on success or a message, which is shown under the field. On
 * success the screen closes.
 */
package dev.bratera.lumevalecamera;

import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.FormattedCharSequence;

public final class TextSettingScreen extends Screen {
    private final Screen parent;private final String initial,help;private final Function<String,String> apply;private EditBox field;private String error="";
    public TextSettingScreen(Screen parent,String title,String help,String initial,Function<String,String> apply){super(UiText.c(title));this.parent=parent;this.help=help;this.initial=initial;this.apply=apply;}
    /**
     * Re-init keeps what was typed instead of resetting to the initial value; a thrown exception
     * becomes the error text, with a fixed message when the exception has none.
     */
    protected void init(){String old=field==null?initial:field.getValue();int w=Math.min(560,width-32);field=new EditBox(font,(width-w)/2,86,w,22,UiText.c("Valor ou código"));field.setMaxLength(262144);field.setValue(old);addRenderableWidget(field);setInitialFocus(field);addRenderableWidget(Button.builder(UiText.c("Cancelar"),button->onClose()).bounds(width/2-154,height-34,150,20).build());addRenderableWidget(Button.builder(UiText.c("Aplicar ao rascunho"),button->{try{error=apply.apply(field.getValue());if(error==null)minecraft.gui.setScreen(parent);}catch(Exception exception){error=exception.getMessage()==null?"Valor inválido":exception.getMessage();}}).bounds(width/2+4,height-34,150,20).build());}
    /**
     * Help text starts at y 40 and the error at y 120, just below the field, which ends at y 108.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics,int mouseX,int mouseY,float delta){graphics.fill(0,0,width,height,0xf0111c22);graphics.text(font,title,16,18,0xfff4eddb);int y=40;for(FormattedCharSequence line:font.split(UiText.c(help),width-32)){graphics.text(font,line,16,y,0xffbdd0c7);y+=10;}super.extractRenderState(graphics,mouseX,mouseY,delta);y=120;for(FormattedCharSequence line:font.split(UiText.c(error),width-32)){graphics.text(font,line,16,y,0xffffb5a8);y+=10;}}
    public void onClose(){minecraft.gui.setScreen(parent);}
}

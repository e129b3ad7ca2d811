/*
 * Holds the crosshair settings as public fields that Gson can serialize, plus one item rule per
 * item group. copy makes an independent instance by a JSON round trip. validate clamps every
 * number into its range, turns colors into six uppercase hex digits, caps id lists at 2048
 * characters and resizes rules to one per group. preset builds the built-in looks from the default
 * fields, and targetOpening turns movement and attack charge into a crosshair gap.
 */
package dev.bratera.lumevalecamera;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CrosshairConfig {
    public static final Gson JSON = new Gson();
    /**
     * Style fields store an index into this array, and validate keeps them within 0..8.
     */
    public static final String[] STYLES = {"Minecraft estática","Minecraft viva","Cruz clean","Quatro pontos","Ponto central","Anel","Quadrado","Losango","Formato T"};
    public static final String[] GROUPS = {"Ferramentas","Corpo a corpo","Arcos e bestas","Arremessáveis","Blocos","Consumíveis","Escudos","Luneta","Outros itens"};
    /**
     * Each rule's policy is an index into this array, clamped to 0..4.
     */
    public static final String[] POLICIES = {"Desligado","Sempre","Com alvo","Pronto para usar","Carregado"};

    public boolean enabled = true, animate = true, closeOnBlock = true, closeOnEntity = true;
    public int style = 1, visibility = 0;
    public double opening = 3, closedGap = 1, speed = 0.16, scale = 1, lengthX = 3, lengthY = 3, thickness = 1, dotSize = 1, opacity = 1, radius = 3;
    public boolean dot = false, outline = false, invertNative = true, hideWithMap = true, hideWithScreen = true, showThird = true, offhand = true, itemsOverrideEntity = false, hideDebugAxes = false;
    public boolean centered = true;
    public String color = "FFFFFF", outlineColor = "15151B";
    public double outlineWidth = 1, outlineOpacity = 0.7, movementOpening = 0, attackOpening = 0;
    public boolean outer = false;
    public double outerLength = 2, outerGap = 8, outerThickness = 1, outerOpacity = 0.35;
    public boolean onBlock = true, onEntity = true, onInteractable = true, highlightInteractable = false, highlightTool = false;
    public String interactColor = "F4D58D", correctColor = "ACEDB0", incorrectColor = "EAA5A5";
    public String interactableBlocks = "";
    /**
     * -1 means no override for that target, and the general style is used instead.
     */
    public int blockStyle = -1, entityStyle = -1, interactStyle = -1;
    /**
     * Index i holds the rule for GROUPS[i].
     */
    public List<Rule> rules = rules();

    /**
     * ids is a comma- or space-separated list of item ids or #tags, which the context checks
     * before the built-in grouping.
     */
    public static final class Rule { public int policy = 1, style = -1; public String ids = ""; }
    private static List<Rule> rules(){ ArrayList<Rule> values=new ArrayList<>(); for(int i=0;i<GROUPS.length;i++)values.add(new Rule()); return values; }
    /**
     * The rules list and its Rule objects are rebuilt as well, so editing the copy leaves this
     * instance unchanged.
     */
    public CrosshairConfig copy(){ return JSON.fromJson(JSON.toJson(this), CrosshairConfig.class); }
    /**
     * Returns 0 when animation is off. Otherwise, standing still with opening 3, movementOpening
     * 2, speedRatio 0.1 and attackOpening 4 with chargeRatio 0.25 gives 3 + 2·0.5 + 4·0.75 = 7.
     * Moving drops the base opening.
     */
    public double targetOpening(boolean moving, double speedRatio, double chargeRatio){
        if(!animate)return 0;
        return (moving?0:opening)+movementOpening*CameraMath.clamp(speedRatio*5,0,1)+attackOpening*(1-CameraMath.clamp(chargeRatio,0,1));
    }
    public void validate(){
        style=clampInt(style,0,8); visibility=clampInt(visibility,0,3); blockStyle=clampInt(blockStyle,-1,8); entityStyle=clampInt(entityStyle,-1,8); interactStyle=clampInt(interactStyle,-1,8);
        opening=clampDouble(opening,0,12); closedGap=clampDouble(closedGap,0,16); speed=clampDouble(speed,0,0.8); scale=clampDouble(scale,0,3); lengthX=clampDouble(lengthX,0,20); lengthY=clampDouble(lengthY,0,20); thickness=clampDouble(thickness,0,8); dotSize=clampDouble(dotSize,0,8); opacity=clampDouble(opacity,0,1); radius=clampDouble(radius,0,20);
        outlineWidth=clampDouble(outlineWidth,0,4); outlineOpacity=clampDouble(outlineOpacity,0,1); movementOpening=clampDouble(movementOpening,0,8); attackOpening=clampDouble(attackOpening,0,8);
        outerLength=clampDouble(outerLength,0,20); outerGap=clampDouble(outerGap,0,24); outerThickness=clampDouble(outerThickness,0,8); outerOpacity=clampDouble(outerOpacity,0,1);
        color=hex(color,"FFFFFF"); outlineColor=hex(outlineColor,"15151B"); interactColor=hex(interactColor,"F4D58D"); correctColor=hex(correctColor,"ACEDB0"); incorrectColor=hex(incorrectColor,"EAA5A5"); interactableBlocks=limit(interactableBlocks,2048);
        // Null, short or long rule lists are normalized to exactly GROUPS.length entries, so the
        // context can index rules by group without bounds checks.
        if(rules==null)rules=rules();
        while(rules.size()<GROUPS.length)rules.add(new Rule());
        if(rules.size()>GROUPS.length)rules=new ArrayList<>(rules.subList(0,GROUPS.length));
        // Null entries become default rules, and each rule's policy, style and id text are clamped
        // like the top-level fields.
        for(int i=0;i<rules.size();i++){if(rules.get(i)==null)rules.set(i,new Rule());Rule r=rules.get(i);r.policy=clampInt(r.policy,0,4);r.style=clampInt(r.style,-1,8);r.ids=limit(r.ids,2048);}    }
    /**
     * Strips every '#' and surrounding space; "#ff8800 " becomes "FF8800", and anything else that
     * is not six hex digits returns the fallback.
     */
    public static String hex(String value,String fallback){ if(value==null)return fallback; String c=value.replace("#","").trim(); return c.matches("[0-9A-Fa-f]{6}")?c.toUpperCase(Locale.ROOT):fallback; }
    /**
     * Null becomes an empty string; longer text is cut to size characters.
     */
    private static String limit(String text,int size){return text==null?"":text.substring(0,Math.min(size,text.length())); }
    private static int clampInt(int value,int low,int high){return Math.max(low,Math.min(high,value));}
    private static double clampDouble(double value,double low,double high){return CameraMath.clamp(value,low,high);}
    /**
     * Names line up with preset indexes; index 0 and any unknown index return the defaults.
     */
    public static final String[] PRESETS={"Minecraft viva","Branca compacta","Cruz fina","Ponto discreto","Anel de aventura","Quadrado pequeno","Precisão ciano","Condado dourado","Minecraft clássica"};
    public static CrosshairConfig preset(int index){ CrosshairConfig c=new CrosshairConfig(); switch(index){
        case 1: c.style=3;c.thickness=2;c.lengthX=2;c.lengthY=2;c.closedGap=1;c.opening=2;break;
        case 2: c.style=2;c.closedGap=1;c.opening=2;break;
        case 3: c.style=4;c.dot=true;c.dotSize=2;c.animate=false;break;
        case 4: c.style=5;c.closedGap=3;c.opening=2;c.opacity=0.9;break;
        case 5: c.style=6;c.closedGap=3;c.opening=2;break;
        case 6: c.style=2;c.color="74FFF1";c.lengthX=2;c.lengthY=2;c.closedGap=1;c.animate=false;break;
        case 7: c.style=7;c.color="F4D58D";c.closedGap=3;c.opening=2;break;
        case 8: c.style=0;c.animate=false;break;
        default: break; } return c; }
}

/*
 * Tracks what the player is doing so the camera can add cinematic motion: idle and AFK time,
 * entering or leaving water, death, nearby lightning, sunset framing and the arrival blend after
 * respawn or joining a world. tick runs once per game tick and updates counters and one-shot
 * triggers, while advance runs each frame with elapsed seconds and decays or eases the blend
 * values. The camera reads the results through the getters and through living, afkAngle, afkPitch,
 * afkDistance, roll and vertical. respawn and enterWorld first clear all state, then set the
 * arrival blend to 1, and advance lowers it to 0 once the area around the player is ready.
 */
package dev.bratera.lumevalecamera;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CinematicEffects {
    private int idleTicks, ticks; private boolean inWater, waterKnown, dead, sunset, wasAfk, worldEntry;
    private int afkSession;
    private final Set<Integer> lightning = new HashSet<>();
    /**
     * deathReturn is -1 until beginReturn sets it to 0, and advance then raises it to 1 only while
     * the player is dead; previous holds last tick's position for the movement check.
     */
    private double arrivalWait; private int readyFrames; private double phase, interaction, thunder, dive, deathTime, respawn, deathReturn = -1; private Vec3 previous = Vec3.ZERO;
    public void reset(){ ticks=0; idleTicks=0; worldEntry=false; wasAfk=false; sunset=false; dead=false; waterKnown=false; inWater=false; respawn=dive=thunder=interaction=0; deathTime=0; deathReturn=-1; arrivalWait=0; readyFrames=0; lightning.clear(); previous=Vec3.ZERO; }
    public void activity(){ idleTicks=0; wasAfk=false; }
    public boolean sunset(){ return sunset; }
    /**
     * Moves to the next of four frames every 16 seconds of AFK time, offset by the session; for
     * example 40 s with session 2 gives (2+2) mod 4 = 0.
     */
    public int afkFrame(){ return Math.floorMod((int)(afkSeconds()/16)+afkSession, 4); }
    /**
     * Seconds past the AFK threshold, and 0 before it; with a 30 s threshold and 700 idle ticks
     * this is (700-600)/20 = 5.
     */
    private double afkSeconds(){ return Math.max(0, (idleTicks-LumevaleCamera.config.afkSeconds*20)/20.0); }
    public boolean wasDead(){ return dead; }
    public void respawn(){ reset(); respawn=1; }
    public void enterWorld(){ respawn(); worldEntry=true; }
    public boolean worldEntry(){ return worldEntry; }
    public boolean afk(){ return LumevaleCamera.config.afkCamera&&idleTicks>=LumevaleCamera.config.afkSeconds*20; }
    public double interaction(){ return interaction; } public double thunder(){ return thunder; } public double dive(){ return dive; } public double deathTime(){ return deathTime; } public double respawnBlend(){ return respawn; }
    public void cancelRespawn(){ respawn=0; }
    public void beginReturn(){ deathReturn=0; }
    /**
     * Eased progress of the death approach, or 0 before beginReturn.
     */
    public double deathReturn(){ return deathReturn<0?0:CameraMath.ease(deathReturn); }
    public boolean returnReady(){ return deathReturn>=1; }
    public void tick(Minecraft client){
        LocalPlayer player=client.player; CameraConfig c=LumevaleCamera.config; ticks++;
        boolean active=client.options.keyUp.isDown()||client.options.keyDown.isDown()||client.options.keyLeft.isDown()||client.options.keyRight.isDown()||client.options.keyJump.isDown()||client.options.keyShift.isDown()||client.options.keyAttack.isDown()||client.options.keyUse.isDown();
        // Any movement or action key, or taking damage, stops the arrival blend at once.
        if(active||player.hurtTime>0)cancelRespawn();
        // Moving more than 0.02 blocks in a tick (0.0004 squared) counts as activity, as do an
        // open screen, riding, gliding, swimming, using an item or dying; only a tick with none of
        // these adds to the idle count.
        if(active||client.gui.screen()!=null||player.position().distanceToSqr(previous)>4.0E-4||player.isUsingItem()||player.isPassenger()||player.isFallFlying()||player.isInWater()||player.hurtTime>0||player.isDeadOrDying())activity(); else idleTicks++;
        // The session number advances only on the tick AFK begins, so each AFK spell starts a
        // different pose cycle.
        previous=player.position(); if(afk()&&!wasAfk)afkSession=(afkSession+1)%4; wasAfk=afk();
        sunset=c.livingCamera&&FollowBehavior.sunset(client.level.getOverworldClockTime(),LumevaleCamera.CAMERA.lastYaw,LumevaleCamera.CAMERA.lastPitch,client.level.canSeeSky(player.blockPosition()),client.level.dimension()==Level.OVERWORLD,client.level.isRaining());
        dead=player.isDeadOrDying(); if(!dead)deathTime=0;
        // A dive fires only when eye-in-water changes after the first tick since reset, so
        // spawning underwater does not trigger one: entering gives 1 and leaving gives -0.6.
        boolean water=player.isEyeInFluid(FluidTags.WATER); if(waterKnown&&water!=inWater&&c.waterEntry)dive=water?1:-0.6; inWater=water; waterKnown=true;
        // Every fifth tick, only bolts whose ids were not seen on the last scan add thunder, with
        // linear falloff to 0 at 48 blocks (12 blocks gives 0.75); keeping just the current ids
        // makes each bolt count once.
        if(c.thunderReaction&&ticks%5==0){ Set<Integer> current=new HashSet<>(); for(Entity e:client.level.entitiesForRendering())if(e instanceof LightningBolt){ current.add(e.getId()); if(!lightning.contains(e.getId())){ double d=e.distanceTo(player); if(d<48)thunder=Math.max(thunder,1-d/48); } } lightning.retainAll(current); lightning.addAll(current); }
    }
    /**
     * Thunder decays by exp(-10·delta) and dive by exp(-7·delta), so after 0.1 s they keep about
     * 37% and 50%. The arrival blend only drops after three ready frames in a row, where the 3x3
     * chunks around the player are loaded and either all sections are rendered or 1.5 s have
     * passed. If 8 s pass with no ready frame, the blend is cancelled.
     */
    public void advance(Minecraft client,double delta){ phase+=delta; CameraConfig c=LumevaleCamera.config; interaction=CameraMath.follow(interaction,c.interactionCamera&&(client.gui.screen() instanceof AbstractContainerScreen||client.player.isSleeping())?1:0,0.4,delta); thunder*=Math.exp(-delta*10); dive*=Math.exp(-delta*7); if(dead){deathTime+=delta; if(deathReturn>=0)deathReturn=Math.min(1,deathReturn+delta/c.deathApproachSeconds);} double duration=worldEntry?c.worldEntrySeconds:c.respawnSeconds; if(LumevaleCamera.CAMERA.compactArrival())duration=Math.min(duration,0.6); if(duration<=0)respawn=0; else if(respawn>0&&(client.gui.screen()==null||client.gui.screen() instanceof ArrivalScreen)){ arrivalWait+=delta; boolean loaded=true; BlockPos p=client.player.blockPosition(); for(int x=-1;x<=1;x++)for(int z=-1;z<=1;z++)loaded&=client.level.getChunkSource().hasChunk((p.getX()>>4)+x,(p.getZ()>>4)+z); if(loaded&&(client.levelRenderer.hasRenderedAllSections()||arrivalWait>1.5))readyFrames++; else readyFrames=0; if(readyFrames>=3)respawn=Math.max(0,respawn-delta/duration); if(arrivalWait>8&&readyFrames==0)cancelRespawn(); } }

    /**
     * A gentle sway of ±0.035 with a period of about 19.6 s, starting after 160 idle ticks (8 s)
     * and stopping once AFK begins.
     */
    public double living(){ return LumevaleCamera.config.livingCamera&&(!LumevaleCamera.config.sunsetOnly||sunset)&&idleTicks>160&&!afk()?Math.sin(phase*0.32)*0.035:0; }
    public double afkAngle(){
        if(!afk())return 0;
        // Without variety this is a plain ±24 sway; with it, the pose table supplies the angle.
        return LumevaleCamera.config.afkVariety?FollowBehavior.afkPose(afkSeconds(),afkSession)[0]:Math.sin(afkSeconds()*0.09)*24;
    }
    public double afkPitch(){ return afk()&&LumevaleCamera.config.afkVariety?FollowBehavior.afkPose(afkSeconds(),afkSession)[2]:0; }
    /**
     * Without variety the distance grows from 3 to 5 over the first 8 AFK seconds.
     */
    public double afkDistance(){ return !afk()?0:LumevaleCamera.config.afkVariety?FollowBehavior.afkPose(afkSeconds(),afkSession)[1]:3+Math.min(2,afkSeconds()/4); }
    /**
     * Adds a slow storm roll while thundering under open sky to a fast jitter scaled by the
     * current thunder strength.
     */
    public double roll(Minecraft client){ CameraConfig c=LumevaleCamera.config; return ((c.stormSway&&client.level.isThundering()&&client.level.canSeeSky(client.player.blockPosition()))?Math.sin(phase*1.3)*0.18*c.environmentStrength:0)+Math.sin(phase*48)*thunder*0.6*c.environmentStrength; }
    /**
     * Entering water dips the camera and leaving lifts it, fading as dive decays.
     */
    public double vertical(){ return -dive*0.055*LumevaleCamera.config.environmentStrength; }
}

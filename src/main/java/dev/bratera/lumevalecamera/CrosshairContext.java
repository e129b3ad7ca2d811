/*
 * Decides how the crosshair looks right now from the hit result, the held items and the config.
 * read goes in a fixed order: the target sets focus, a default style and color; an interactable or
 * tool check on a block can change them; each held item's rule can mark the crosshair relevant and
 * override the style; then the visibility mode and the hide conditions give the final flag. group
 * sorts an item into a rule index, and the two match helpers check the user's id and tag lists.
 */
package dev.bratera.lumevalecamera;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public record CrosshairContext(boolean visible, boolean focused, int style, String color) {
    public static CrosshairContext read(Minecraft client, CrosshairConfig c){
        // A miss also comes back as a BlockHitResult, so the type check keeps it from counting as
        // a block.
        boolean block=client.hitResult instanceof BlockHitResult&&client.hitResult.getType()==HitResult.Type.BLOCK;
        boolean entity=client.hitResult instanceof EntityHitResult;
        boolean focused=(block&&c.closeOnBlock)||(entity&&c.closeOnEntity);
        // Style -1 means nothing has chosen a style yet, and the final step falls back to c.style.
        int style=block?c.blockStyle:entity?c.entityStyle:-1; boolean relevant=(block&&c.onBlock)||(entity&&c.onEntity); String color=c.color;
        if(block){
            BlockPos pos=((BlockHitResult)client.hitResult).getBlockPos(); BlockState state=client.level.getBlockState(pos); String name=state.getBlock().getClass().getSimpleName();
            // A block counts as interactable if it opens a menu, its class name matches the listed
            // kinds or the user's block list names it.
            boolean interact=state.getMenuProvider(client.level,pos)!=null||name.matches(".*(Door|TrapDoor|FenceGate|Button|Lever|Bed|CraftingTable|Anvil|EnchantingTable|Bell|Note|Jukebox|Composter|RespawnAnchor)Block")||matchesBlock(c.interactableBlocks,state);
            if(interact){style=c.interactStyle>=0?c.interactStyle:style;if(c.onInteractable)relevant=true;if(c.highlightInteractable)color=c.interactColor;}
            // Runs after the interactable color, so on blocks that need a tool the tool color
            // wins.
            if(c.highlightTool&&state.requiresCorrectToolForDrops())color=client.player.getMainHandItem().isCorrectToolForDrops(state)?c.correctColor:c.incorrectColor;
        }
        // The offhand is checked second, so a matching offhand rule's style replaces a main-hand
        // one.
        for(ItemStack item:c.offhand?new ItemStack[]{client.player.getMainHandItem(),client.player.getOffhandItem()}:new ItemStack[]{client.player.getMainHandItem()}){
            int group=group(item,c); if(group<0)continue; CrosshairConfig.Rule rule=c.rules.get(group);
            // Ready means off cooldown; bows and crossbows also need drawing or a loaded
            // projectile, and food also needs the player to be able to eat.
            boolean ready=!client.player.getCooldowns().isOnCooldown(item); if(group==2)ready&=client.player.isUsingItem()||item.has(DataComponents.CHARGED_PROJECTILES)&&!item.get(DataComponents.CHARGED_PROJECTILES).isEmpty(); if(group==5&&item.has(DataComponents.FOOD))ready&=client.player.canEat(false);
            // Charged means drawn for 20 ticks (1 s), or for items with a charged-projectiles
            // component, that it holds a projectile.
            boolean charged=client.player.isUsingItem()&&client.player.getTicksUsingItem()>=20; if(item.has(DataComponents.CHARGED_PROJECTILES))charged=!item.get(DataComponents.CHARGED_PROJECTILES).isEmpty();
            boolean ok=switch(rule.policy){case 1->true;case 2->block||entity;case 3->ready;case 4->ready&&charged;default->false;}; relevant|=ok;
            // An item style replaces the target style except when aiming at an entity without
            // itemsOverrideEntity.
            if(ok&&rule.style>=0&&(!entity||c.itemsOverrideEntity))style=rule.style;
        }
        // Modes: 0 always shown, 1 only when relevant, 2 only on a target, 3 never.
        boolean visible=switch(c.visibility){case 1->relevant;case 2->block||entity;case 3->false;default->true;};
        if(c.hideWithScreen&&client.gui.screen()!=null)visible=false;
        if(c.hideWithMap&&client.player.getMainHandItem().has(DataComponents.MAP_ID)&&client.player.getOffhandItem().isEmpty())visible=false;
        return new CrosshairContext(visible,focused,style<0?c.style:style,color);
    }
    /**
     * The user's id lists are checked first in rule order, then the built-in checks run in order,
     * and the first match picks the index into GROUPS.
     */
    private static int group(ItemStack item,CrosshairConfig c){
        if(item.isEmpty())return -1;
        for(int i=0;i<c.rules.size();i++)if(matches(c.rules.get(i).ids,item))return i;
        String id=BuiltInRegistries.ITEM.getKey(item.getItem()).getPath();
        if(item.getItem() instanceof BlockItem)return 4;
        if(item.getItem() instanceof ProjectileWeaponItem)return 2;
        // The lookbehind keeps spawn eggs out of the throwables group.
        if(id.matches(".*(snowball|(?<!spawn_)egg|ender_pearl|experience_bottle|splash_potion|lingering_potion|trident|wind_charge)"))return 3;
        if(id.equals("spyglass"))return 7;
        if(item.has(DataComponents.BLOCKS_ATTACKS))return 6;
        if(item.has(DataComponents.CONSUMABLE))return 5;
        // Items with a tool component go to tools unless their id ends in sword, which falls to
        // melee.
        if(item.has(DataComponents.TOOL)&&!id.endsWith("sword"))return 0;
        if(item.has(DataComponents.WEAPON)||item.has(DataComponents.KINETIC_WEAPON)||id.endsWith("sword"))return 1;
        return 8;
    }
    private static boolean matches(String value,ItemStack item){
        if(value.isBlank())return false;
        // Entries are split on commas and whitespace; a leading # means an item tag, and a
        // malformed id throws and is skipped.
        for(String entry:value.split("[,\\s]+"))if(!entry.isBlank())try{boolean ok=entry.startsWith("#")?item.is(TagKey.create(Registries.ITEM, Identifier.parse(entry.substring(1)))):BuiltInRegistries.ITEM.getKey(item.getItem()).equals(Identifier.parse(entry));if(ok)return true;}catch(IllegalArgumentException ignored){}
        return false;
    }

    private static boolean matchesBlock(String value, BlockState state){
        if(value.isBlank())return false;
        // Same format as the item list, checked against block ids and block tags.
        for(String entry:value.split("[,\\s]+"))if(!entry.isBlank())try{boolean ok=entry.startsWith("#")?state.is(TagKey.create(Registries.BLOCK, Identifier.parse(entry.substring(1)))):BuiltInRegistries.BLOCK.getKey(state.getBlock()).equals(Identifier.parse(entry));if(ok)return true;}catch(IllegalArgumentException ignored){}
        return false;
    }}

/*
 * Holds the item-effect settings. A Kind enum lists each effect with a label and help text, a Rule
 * per kind holds enable flags, strength and duration, and global values tune flight, fishing and
 * the action response. allows is the gate checked before any pulse. validate clamps every value
 * and rebuilds the rules map, and preset resets everything to one of three intensity levels and
 * then validates.
 */
package dev.bratera.lumevalecamera;

import java.util.EnumMap;
import java.util.Map;

public final class ItemEffectsConfig {
    public enum Kind {
        FISHING("Pesca", "Lançamento, espera, fisgada e recolhimento da linha."),
        BOW("Arco", "Tensão ao puxar e reação curta ao disparar."),
        CROSSBOW("Besta", "Carregamento, estabilidade pronta e reação ao disparar."),
        TRIDENT("Tridente", "Preparação, arremesso e avanço com Correnteza."),
        SNOWBALL("Bola de neve", "Reação curta ao lançar, limitada em lançamentos repetidos."),
        EGG("Ovos", "Inclui as variantes de ovos presentes nesta versão."),
        EXPERIENCE("Frasco de experiência", "Pequena resposta ao arremessar o frasco."),
        PEARL("Pérola do Ender", "Reação ao lançamento. A chegada suave tem controle separado."),
        SPLASH("Poção arremessável", "Acompanha brevemente o lançamento sem perseguir o projétil."),
        LINGERING("Poção prolongada", "Retorno suave após lançar; a nuvem não prende a câmera."),
        WIND("Carga de vento", "Reage ao disparo e ao impulso recebido perto da explosão."),
        FIREWORK("Foguete de artifício", "Lançamento no chão. Na Elytra, use também o efeito de impulso."),
        EYE("Olho do Ender", "Breve abertura do enquadramento ao lançar, com mouse livre."),
        SHIELD("Escudo", "Estabilidade ao defender e impacto quando o jogo sinaliza um bloqueio."),
        SPYGLASS("Luneta", "Reduz o balanço enquanto observa. Mantém a ampliação do jogo."),
        BRUSH("Pincel", "Estabilidade do bloco e movimento mínimo durante a escovação."),
        HORN("Chifre de cabra", "Movimento lento durante o toque, preservando sua perspectiva."),
        FOOD("Comidas", "Movimento discreto durante o consumo, incluindo maçãs."),
        DRINK("Bebidas", "Poções, leite, mel e outros itens com animação de beber."),
        MACE("Maça", "Acompanha a descida e reage ao golpe confirmado pelo jogo."),
        SPEAR("Lanças", "Preparação e reação ao golpe, inclusive em montaria."),
        BUCKET("Baldes", "Resposta pequena ao coletar ou colocar o conteúdo."),
        SHEARS("Tesoura", "Reação curta a uma interação aceita pelo jogo."),
        TOOLS("Ferramentas", "Quebrar blocos, descascar madeira, preparar terra e acender fogo."),
        FLIGHT("Elytra: voo", "Abertura suave do enquadramento conforme a velocidade de voo."),
        BOOST("Elytra: impulso", "Sensação de aceleração ao usar um foguete durante o voo."),
        LANDING("Elytra: pouso", "Compressão breve ao tocar o chão depois de planar. Água não conta como pouso.");

        /**
         * label is a short name and help a one-line description, both stored as given.
         */
        public final String label, help;
        Kind(String label, String help) { this.label = label; this.help = help; }
    }

    public static final class Rule {
        public boolean enabled = true, firstPerson = true, thirdPerson = true;
        public double strength = 0.45, duration = 0.35;
        /**
         * Strength is clamped to 0..1.5 and duration to 0.12..1.5.
         */
        public void validate() { strength = CameraMath.clamp(strength, 0, 1.5); duration = CameraMath.clamp(duration, 0.12, 1.5); }
    }

    public boolean enabled = true, reduceWhenAiming = true, fishingFocus = true, fishingTrackFloat = true, fishingKeepVisible = true, fishingStableAim = true;
    public double limit = 1, fishingSway = 0.35, returnSeconds = 0.35, flightFov = 6.0, flightDistance = 1.5, flightBank = 3.0, flightPitch = 1.0, flightShake = 1.0, actionResponse = 2.0;
    public double fishingDistance = 1.6, fishingSide = -0.8, fishingHeight = 0.12, fishingFirstStrength = 0.65, fishingTransition = 0.75, fishingBiteDistance = 0.65, fishingBiteLift = 0.2, fishingBiteShake = 1.4;
    /**
     * validate replaces this map with a fresh EnumMap holding one rule for each Kind.
     */
    public Map<Kind, Rule> rules = defaults();

    /**
     * Each kind gets a new Rule. TOOLS, FOOD, DRINK, BUCKET and SHEARS drop to strength 0.25 from
     * 0.45, and HORN, EYE and FISHING get duration 0.65 instead of 0.35.
     */
    private static Map<Kind, Rule> defaults() { EnumMap<Kind, Rule> map = new EnumMap<>(Kind.class); for (var kind : Kind.values()) { var rule = new Rule(); if (kind == Kind.TOOLS || kind == Kind.FOOD || kind == Kind.DRINK || kind == Kind.BUCKET || kind == Kind.SHEARS) rule.strength = 0.25; if (kind == Kind.HORN || kind == Kind.EYE || kind == Kind.FISHING) rule.duration = 0.65; map.put(kind, rule); } return map; }
    /**
     * Before validate has run, this can return null for a kind missing from the map.
     */
    public Rule rule(Kind kind) { return rules.get(kind); }
    /**
     * Returns false when effects are off, the kind is null, the rule is missing or disabled, the
     * strength is zero, or the current perspective is switched off for that rule.
     */
    public boolean allows(Kind kind, boolean first) { if (!enabled || kind == null) return false; var rule = rule(kind); return rule != null && rule.enabled && rule.strength > 0 && (first ? rule.firstPerson : rule.thirdPerson); }
    /**
     * Each global value is clamped to its own range; for example, an actionResponse of 5 becomes
     * 3.
     */
    public void validate() { flightFov = CameraMath.clamp(flightFov, 0, 12); flightDistance = CameraMath.clamp(flightDistance, 0, 3); flightBank = CameraMath.clamp(flightBank, 0, 5); flightPitch = CameraMath.clamp(flightPitch, 0, 2); flightShake = CameraMath.clamp(flightShake, 0, 2); actionResponse = CameraMath.clamp(actionResponse, 0, 3); limit = CameraMath.clamp(limit, 0, 1.5); fishingSway = CameraMath.clamp(fishingSway, 0, 1); returnSeconds = CameraMath.clamp(returnSeconds, 0.12, 1.5); fishingDistance = CameraMath.clamp(fishingDistance, 1, 4); fishingSide = CameraMath.clamp(fishingSide, -1.5, 1.5); fishingHeight = CameraMath.clamp(fishingHeight, -0.3, 0.8); fishingFirstStrength = CameraMath.clamp(fishingFirstStrength, 0, 1.5); fishingTransition = CameraMath.clamp(fishingTransition, 0.2, 2.0); fishingBiteDistance = CameraMath.clamp(fishingBiteDistance, 0, 1.2); fishingBiteLift = CameraMath.clamp(fishingBiteLift, 0, 0.6); fishingBiteShake = CameraMath.clamp(fishingBiteShake, 0, 2); EnumMap<Kind, Rule> copy = new EnumMap<>(Kind.class); Map<Kind, Rule> fallback = defaults();
        // A null map or a missing entry takes the default rule. Existing rules are clamped in
        // place and moved into the new map, so every Kind ends with a valid rule.
        for (var kind : Kind.values()) { var rule = rules == null ? null : rules.get(kind); if (rule == null) rule = fallback.get(kind); rule.validate(); copy.put(kind, rule); } rules = copy; }

    public void preset(int level) {
        // Level 1 scales strengths by 1.6, level 2 by 2.5, any other level by 1. At level 2,
        // default strength 0.45 becomes 1.125, TOOLS 0.25 becomes 0.625, and durations grow by
        // 1.25 (0.35 to 0.4375).
        double scale = level == 1 ? 1.6 : level == 2 ? 2.5 : 1.0;
        // Starting from fresh defaults keeps scaling from compounding across repeated presets.
        rules = defaults();
        for (var rule : rules.values()) { rule.strength *= scale; rule.duration *= level == 2 ? 1.25 : 1.0; }
        // Puts back the non-mobile fishing framing before the remaining fishing values are set.
        fishingPreset(false);
        fishingFirstStrength = 0.65;
        fishingTransition = 0.75;
        fishingBiteDistance = 0.65;
        fishingBiteLift = 0.2;
        fishingBiteShake = level == 2 ? 1.8 : 1.4;
        enabled = true;
        limit = level == 2 ? 1.25 : 1.0;
        fishingSway = level == 2 ? 0.60 : 0.35;
        returnSeconds = level == 2 ? 0.45 : 0.35;
        reduceWhenAiming = true;
        // Clamps the scaled values; level 2 strengths stay at or below 1.125, within the 1.5 cap.
        validate();
    }

    /**
     * mobile true gives distance 3.0, side -0.7 and height 0.3. false gives 1.6, -0.8 and 0.12,
     * the field defaults.
     */
    public void fishingPreset(boolean mobile) { fishingFocus = true; fishingTrackFloat = true; fishingDistance = mobile ? 3.0 : 1.6; fishingSide = mobile ? -0.7 : -0.8; fishingHeight = mobile ? 0.3 : 0.12; }
}

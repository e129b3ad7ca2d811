/*
 * Expands a settings label into extra search words. The lowercased label is checked against each
 * group's '|'-separated keys by plain substring match. Each group with a hit adds its term list
 * once, passed through UiText.s. Labels that start with one particular formatted prefix also get
 * the same terms as the 'mira desta' group, placed first.
 */
package dev.bratera.lumevalecamera;

import java.util.Locale;

/** Supplemental search aliases and synonyms for settings labels. */
public final class SearchVocabulary {
    private SearchVocabulary(){}
    /**
     * Each row is {keys, terms}: keys are lowercase fragments, so a stem like 'aproxim' or
     * 'paisage' catches several word forms, and short keys such as 'cor' also match inside longer
     * words.
     */
    private static final String[][] GROUPS={
        {"pesca|fishing","pesca, vara, boia, fisgada, peixe, anzol, linha, recolher, fishing, rod, bite"},
        {"bola de neve|snowball","bola de neve, snowball, arremesso, lançamento"},
        {"poção|potion","poção, poções, arremessável, prolongada, potion, splash, lingering"},
        {"pouso|landing","pousar, pouso, aterrissagem, aterragem, chão, landing"},
        {"besta|crossbow","besta, balestra, carregar, crossbow"},
        {"impulso|boost|foguete|firework","foguete, fogos, artifício, acelerar, impulso, boost, rocket"},
        {"mira|alvo|formato|ponto|traço|contorno|comprimento|espessura","mira, retícula, alvo, pontaria, cruz, crosshair, aim"},
        {"distância|zoom|campo de visão|aproxim|afasta","distância, zoom, perto, longe, afastar, aproximar, ampliar, FOV"},
        {"ombro|lateral|lado|direita|esquerdo","ombro, lado, direita, esquerda, trocar lado, inverter, espelhar"},
        {"movimento|balanço|inclina|tremor|suav|respiração","movimento, balanço, tremor, sacudir, suavidade, estabilidade, enjoo"},
        {"estabilidade|redução do balanço","construir, construção, minerar, mineração, quebrar, estabilidade"},
        {"recentraliz","recentralizar, centralizar, alinhar, voltar atrás, seguir personagem"},
        {"margem|acompanhamento","margem, zona morta, acompanhar, atraso, seguir"},
        {"mira desta|mira livre|vista alta|lateral 2d","cursor, mouse livre, Dungeon, isométrica, vista de cima, quebrar, colocar, interação"},
        {"cavalo|montaria|montado","cavalo, montar, montaria, galope, barco, veículo"},
        {"elytra|voo","elytra, élitros, asas, voo, voar, planar"},
        {"afk|parado|observação|observar","AFK, inativo, parado, descanso, observar, pôr do sol"},
        {"cenário|paisage|adaptativa|diretor","ambiente, cenário, floresta, montanha, caverna, paisagem, adaptativa, automática"},
        {"colisão|parede","colisão, parede, atravessar, blocos, obstáculos, espaço apertado"},
        {"morte|renascimento","morte, morrer, renascer, respawn"},
        {"pérola|teletransporte|chegada","pérola, Ender, teletransporte, teleportar, chegada"},
        {"tecla|f5|câmeras do","atalho, tecla, botão, controle, comando, F5"},
        {"cor|vermelho|verde|azul|opacidade","cor, colorir, RGB, hex, transparência, opacidade"},
        {"importar|código|duplicar|guardar|renomear","importar, exportar, compartilhar, código, perfil, preset, nome"},
        {"água|trov|tempestade|ambiente","ambiente, chuva, trovão, tempestade, vento, água, mergulho"},
        {"primeira|terceira|perspectiva|preset","perspectiva, câmera, visão, vista, primeira pessoa, terceira pessoa"}
    };
    /** Returns extra search terms for every group whose keywords occur in the label. */
    public static String terms(String original){
        String q=original.toLowerCase(Locale.ROOT);
        StringBuilder out=new StringBuilder();
        // The prefix is the format with an empty argument, so any label built from that format
        // matches whatever its argument was; this test uses the original casing, unlike the loop.
        if(original.startsWith(UiText.s("Mira desta câmera: %s",""))){
            out.append(UiText.s("cursor, mouse livre, Dungeon, isométrica, vista de cima, quebrar, colocar, interação"));
        }
        // Example: 'Distância da câmera' lowers to 'distância da câmera' and hits 'distância' in
        // the zoom group, so a space plus that group's terms is appended; the break skips that
        // group's remaining keys so no group repeats.
        for(String[] group:GROUPS)
            for(String alternative:group[0].split("\\|"))
                if(q.contains(alternative)){out.append(' ').append(UiText.s(group[1]));break;}
        // Empty when nothing matches.
        return out.toString();
    }
}

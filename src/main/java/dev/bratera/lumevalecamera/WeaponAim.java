package dev.bratera.lumevalecamera;

/** Classificação determinística das combinações suportadas pelo assistente de mira. */
public final class WeaponAim
{
    public enum Kind { NONE, BOW, CROSSBOW, TRIDENT, THROWABLE, FISHING }

    private WeaponAim()
    {
    }

    public static Kind select(Kind main, Kind off, boolean offUse, boolean mainUse,
                              boolean bow, boolean crossbow, boolean trident,
                              boolean throwable, boolean fishing)
    {
        // While the off hand is in use, only an off-hand bow, crossbow or trident qualifies, and
        // the main hand is ignored.
        if (offUse)
        {
            if (off == Kind.BOW && bow) return off;
            if (off == Kind.CROSSBOW && crossbow) return off;
            if (off == Kind.TRIDENT && trident) return off;
            return Kind.NONE;
        }
        // A main-hand crossbow needs active use. Throwables and fishing rods qualify without it.
        if (main == Kind.CROSSBOW && mainUse && crossbow) return main;
        if (main == Kind.THROWABLE && throwable) return main;
        if (main == Kind.FISHING && fishing) return main;
        return Kind.NONE;
    }
}

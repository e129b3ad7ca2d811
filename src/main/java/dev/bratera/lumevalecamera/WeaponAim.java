package dev.bratera.lumevalecamera;

/** Classificação determinística das combinações suportadas pelo assistente de mira. */
public final class WeaponAim
{
    public enum Kind { NONE, BOW, CROSSBOW, TRIDENT, THROWABLE, FISHING }

    private WeaponAim()
    {
    }

    public static Kind select(Kind held, Kind used, boolean using, boolean charged,
                              boolean bow, boolean crossbow, boolean trident,
                              boolean throwable, boolean fishing)
    {
        // While an item is in use, only a bow, crossbow or trident being used qualifies, and the
        // held item is ignored.
        if (using)
        {
            if (used == Kind.BOW && bow) return used;
            if (used == Kind.CROSSBOW && crossbow) return used;
            if (used == Kind.TRIDENT && trident) return used;
            return Kind.NONE;
        }
        // A held crossbow needs to be charged. Throwables and fishing rods qualify without it.
        if (held == Kind.CROSSBOW && charged && crossbow) return held;
        if (held == Kind.THROWABLE && throwable) return held;
        if (held == Kind.FISHING && fishing) return held;
        return Kind.NONE;
    }
}

// Stand-in for the Spigot server API, written for this project: a living entity with health and potion effects that lapse as ticks pass.
package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final Map<PotionEffectType, Long> effectEnds = new EnumMap<>(PotionEffectType.class);
    private double health = 20;
    private Player killer;

    public LivingEntity(EntityType type, UUID uniqueId, Location location) {
        super(type, uniqueId, location);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        effectEnds.put(effect.getType(), Bukkit.getServer().getScheduler().currentTick() + effect.getDuration());
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
        effectEnds.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        long now = Bukkit.getServer().getScheduler().currentTick();
        effectEnds.entrySet().removeIf(end -> end.getValue() <= now && effects.remove(end.getKey()) != null);
        return effects.values();
    }

    /** Maximum health is 20, plus 4 for each Health Boost level. */
    public AttributeInstance getAttribute(Attribute attribute) {
        // The attribute argument is ignored, and every entity type starts from a base of 20, where
        // Bukkit uses each type's own base.
        PotionEffect boost = getActivePotionEffects().stream()
                .filter(effect -> effect.getType() == PotionEffectType.HEALTH_BOOST).findFirst().orElse(null);
        return new AttributeInstance(20 + (boost == null ? 0 : 4 * (boost.getAmplifier() + 1)));
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // There is no range check here, while Bukkit throws IllegalArgumentException for health
        // below 0 or above the maximum.
        this.health = health;
    }

    public Player getKiller() {
        return killer;
    }

    /** Host side: the player who dealt the killing blow. */
    public void setKiller(Player killer) {
        this.killer = killer;
    }
}

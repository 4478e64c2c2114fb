// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public static final EntityDataAccessor<Float> DATA_HEALTH_ID = new EntityDataAccessor<>(9);
    public float f_20885_, f_20886_, f_20883_;
    public final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public DamageSource lastDamageSource;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    /**
     * The stored source is returned however old it is, while Minecraft clears it and gives null
     * once more than 40 ticks have passed since the damage.
     */
    public DamageSource m_21225_() { return lastDamageSource; }
}

/*
 * Checks VanillaInteractionPredicates.canInteract, which predicts whether a use click on the
 * targeted block or entity would do anything, against a long list of vanilla rules. Block cases
 * put a state at one fixed position and build a BlockHitResult on a chosen face and height; entity
 * cases spawn the entity and hit it at a height above its feet. Between assertions the test
 * changes one thing at a time (held items, abilities, game mode, permission level, food, sneaking,
 * or a field on the target), so each pair of asserts shows which change flips the answer. Later
 * steps rely on the state earlier ones left, so the order within each test matters.
 */
package io.github.garlefen.blockmotion;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.feline.Ocelot;
import net.minecraft.world.entity.animal.frog.Tadpole;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.boat.AbstractChestBoat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Job 13's use-click rules: what a right click would do on the targeted block or entity. */
@ExtendWith(InLoader.class)
class InteractionPredicatesTest {
	/**
	 * Every block case uses this one spot, so each click replaces the state placed before it.
	 */
	private static BlockPos at() {
		return new BlockPos(0, 64, 0);
	}

	/** Puts the state at (0, 64, 0) and clicks the given face at the given height within the block. */
	private static boolean click(BlockState state, Direction face, double height) {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.level.setBlock(at(), state, 3);
		// The hit lies on the clicked face: for a side face half a block out from the center along
		// x or z, with height measured from the block's base; NORTH at 0.5 gives (0.5, 64.5, 0.0).
		Vec3 hit = Vec3.atCenterOf(at()).add(face.getStepX() * 0.5, height - 0.5, face.getStepZ() * 0.5);
		// The false flag marks the hit as not inside the block.
		return VanillaInteractionPredicates.canInteract(minecraft, new BlockHitResult(hit, face, at(), false));
	}

	private static boolean click(BlockState state) {
		// The default is the north face at mid-height.
		return click(state, Direction.NORTH, 0.5);
	}

	private static boolean click(Block block) {
		return click(block.defaultBlockState());
	}

	private static boolean click(Entity entity, double height) {
		Minecraft minecraft = Minecraft.getInstance();
		// The hit point is the entity's position raised by height; for the armor stand the height
		// chooses the slot.
		return VanillaInteractionPredicates.canInteract(minecraft, new EntityHitResult(entity, entity.position().add(0, height, 0)));
	}

	private static boolean click(Entity entity) {
		return click(entity, 0.5);
	}

	/**
	 * Added first, then moved; x sets how far along x it stands from the player.
	 */
	private static <T extends Entity> T spawn(T entity, double x) {
		Minecraft.getInstance().level.addEntity(entity);
		entity.setPos(x, 64, 0);
		return entity;
	}

	private static void hold(ItemStack main, ItemStack off) {
		Minecraft.getInstance().player.setItemSlot(EquipmentSlot.MAINHAND, main);
		Minecraft.getInstance().player.setItemSlot(EquipmentSlot.OFFHAND, off);
	}

	private static void hold(Item main) {
		// Holding one item empties the off hand, so an earlier off-hand item never lingers.
		hold(new ItemStack(main), ItemStack.EMPTY);
	}

	@Test
	void blockRules() {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.joinLevel();
		// The player stands north of the block at z −2, facing side of the default north-face
		// clicks.
		minecraft.player.setPos(0.5, 64, -2);
		minecraft.level = null;
		// With no level the predicate returns false even for a valid hit.
		assertFalse(VanillaInteractionPredicates.canInteract(minecraft,
			new BlockHitResult(Vec3.atCenterOf(at()), Direction.UP, at(), false)));
		minecraft.level = level;
		assertFalse(click(Blocks.AIR));
		assertFalse(click(Blocks.STONE));
		// Doors and trapdoors open by hand unless their set type says no (the trapdoor's through its accessor).
		assertTrue(click(Blocks.OAK_DOOR));
		assertFalse(click(Blocks.IRON_DOOR));
		assertTrue(click(Blocks.OAK_TRAPDOOR));
		assertFalse(click(Blocks.IRON_TRAPDOOR));
		assertTrue(click(Blocks.LEVER));
		assertTrue(click(Blocks.STONE_BUTTON));
		assertTrue(click(Blocks.CHEST));
		assertFalse(click(Blocks.COMMAND_BLOCK));
		minecraft.gameMode.setLocalMode(GameType.CREATIVE);
		minecraft.player.permissionLevel = 2;
		// Command blocks count only for a creative player with permission level 2.
		assertTrue(click(Blocks.COMMAND_BLOCK));
		minecraft.gameMode.setLocalMode(GameType.SURVIVAL);

		// A floor bell rings from the faces along its facing, below the top; a wall bell from the faces across it.
		BlockState bell = Blocks.BELL.defaultBlockState().setValue(BellBlock.FACING, Direction.NORTH);
		assertTrue(click(bell, Direction.NORTH, 0.5));
		// At height 0.9 the same face no longer rings.
		assertFalse(click(bell, Direction.NORTH, 0.9));
		assertFalse(click(bell, Direction.EAST, 0.5));
		assertFalse(click(bell, Direction.UP, 1.0));
		// A wall bell swaps which faces ring: EAST now works.
		assertTrue(click(bell.setValue(BellBlock.ATTACHMENT, BellAttachType.SINGLE_WALL), Direction.EAST, 0.5));

		// Lone dust toggles between dot and cross; dust joined to a neighbour does not; nor without build rights.
		BlockState dot = Blocks.REDSTONE_WIRE.defaultBlockState().setValue(RedStoneWireBlock.POWER, 7);
		assertTrue(click(dot));
		// Dust to the east, with the clicked state joined on both sides, stops the toggle.
		level.setBlock(at().relative(Direction.EAST), Blocks.REDSTONE_WIRE.defaultBlockState(), 3);
		assertFalse(click(dot.setValue(RedStoneWireBlock.EAST, RedstoneSide.SIDE).setValue(RedStoneWireBlock.WEST, RedstoneSide.SIDE)));
		level.setBlock(at().relative(Direction.EAST), Blocks.AIR.defaultBlockState(), 3);
		minecraft.player.getAbilities().mayBuild = false;
		assertFalse(click(dot));
		minecraft.player.getAbilities().mayBuild = true;

		// Only the main hand's top instrument blocks the note block.
		hold(new ItemStack(Items.SKELETON_SKULL), ItemStack.EMPTY);
		assertFalse(click(Blocks.NOTE_BLOCK));
		hold(ItemStack.EMPTY, new ItemStack(Items.SKELETON_SKULL));
		assertTrue(click(Blocks.NOTE_BLOCK));

		hold(ItemStack.EMPTY, ItemStack.EMPTY);
		// Age 1 berries cannot be picked; age 2 can.
		assertFalse(click(Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, 1)));
		assertTrue(click(Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, 2)));
		// A full composter (level 8) yields its bone meal; an empty one with an empty hand does
		// nothing.
		assertTrue(click(Blocks.COMPOSTER.defaultBlockState().setValue(ComposterBlock.LEVEL, 8)));
		assertFalse(click(Blocks.COMPOSTER));
		assertTrue(click(Blocks.POTTED_POPPY));
		assertFalse(click(Blocks.FLOWER_POT));
		assertTrue(click(Blocks.ENDER_CHEST));
		level.setBlock(at().above(), Blocks.STONE.defaultBlockState(), 3);
		// A solid block above the ender chest makes the click do nothing.
		assertFalse(click(Blocks.ENDER_CHEST));
		level.setBlock(at().above(), Blocks.AIR.defaultBlockState(), 3);
		hold(Items.WHEAT_SEEDS);
		// Seeds can go into the empty composter, and a poppy into the empty pot.
		assertTrue(click(Blocks.COMPOSTER));
		hold(Items.POPPY);
		assertTrue(click(Blocks.FLOWER_POT));

		// Cauldrons: buckets by level, water bottles, and washing dyed leather.
		BlockState water = Blocks.WATER_CAULDRON.defaultBlockState();
		hold(Items.BUCKET);
		// A bucket only fills from a full water cauldron, level 3.
		assertTrue(click(water.setValue(LayeredCauldronBlock.LEVEL, 3)));
		assertFalse(click(water.setValue(LayeredCauldronBlock.LEVEL, 2)));
		assertFalse(click(Blocks.CAULDRON));
		hold(new ItemStack(Items.POTION).set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER)), ItemStack.EMPTY);
		// A water bottle fills the empty cauldron.
		assertTrue(click(Blocks.CAULDRON));
		hold(Items.LEATHER_CHESTPLATE);
		assertFalse(click(water));
		hold(new ItemStack(Items.LEATHER_CHESTPLATE).set(DataComponents.DYED_COLOR, 0xA06540), ItemStack.EMPTY);
		// Undyed leather has nothing to wash; dyed leather does.
		assertTrue(click(water));

		// A full player may still put a candle on an uncut cake.
		hold(Items.CANDLE);
		assertTrue(click(Blocks.CAKE));
		// A bitten cake takes no candle, and eating needs hunger: food 20 is full, 10 lets the
		// player eat.
		assertFalse(click(Blocks.CAKE.defaultBlockState().setValue(CakeBlock.BITES, 1)));
		minecraft.player.foodLevel = 10;
		assertTrue(click(Blocks.CAKE.defaultBlockState().setValue(CakeBlock.BITES, 1)));
		minecraft.player.foodLevel = 20;

		// Redstone ore reacts unless the blocks held would be placed against it (an empty hand reacts).
		hold(new ItemStack(Items.STONE), new ItemStack(Items.STONE));
		assertFalse(click(Blocks.REDSTONE_ORE.defaultBlockState(), Direction.UP, 1.0));
		level.setBlock(at().above(), Blocks.STONE.defaultBlockState(), 3);
		// With stone already above the ore, the held stone cannot go there, so the ore reacts.
		assertTrue(click(Blocks.REDSTONE_ORE.defaultBlockState(), Direction.UP, 1.0));
		level.setBlock(at().above(), Blocks.AIR.defaultBlockState(), 3);
		hold(Items.STICK);
		// A stick cannot be placed, so the ore reacts.
		assertTrue(click(Blocks.REDSTONE_ORE.defaultBlockState(), Direction.UP, 1.0));

		// A sign: a dye of another colour edits the front text; wax makes any click count.
		hold(Items.RED_DYE);
		// The default sign text is not red, so red dye edits it; without build rights it does not.
		assertTrue(click(Blocks.OAK_SIGN));
		minecraft.player.getAbilities().mayBuild = false;
		assertFalse(click(Blocks.OAK_SIGN));
		((SignBlockEntity) level.getBlockEntity(at())).waxed = true;
		assertTrue(click(Blocks.OAK_SIGN));
		minecraft.player.getAbilities().mayBuild = true;

		// A fence ties up the mobs this player leads.
		assertFalse(click(Blocks.OAK_FENCE));
		// A cow three blocks away, leashed to the player, gives the fence something to tie.
		spawn(new Cow(), 3).setLeashedTo(minecraft.player);
		assertTrue(click(Blocks.OAK_FENCE));
	}

	@Test
	void entityRules() {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.joinLevel();
		// The player stands at z −1, one block from entities spawned at x 0.
		minecraft.player.setPos(0, 64, -1);
		Cow cow = spawn(new Cow(), 0);
		assertFalse(click(cow));
		hold(Items.BUCKET);
		// A bucket milks the cow, wheat feeds it and a lead leashes it; a stick does nothing.
		assertTrue(click(cow));
		hold(Items.WHEAT);
		assertTrue(click(cow));
		hold(Items.STICK);
		assertFalse(click(cow));
		hold(Items.LEAD);
		assertTrue(click(cow));
		cow.setBaby(true);
		hold(Items.BUCKET);
		// A baby cow cannot be milked.
		assertFalse(click(cow));
		hold(Items.GOLDEN_DANDELION);
		assertTrue(click(cow));
		cow.discard();
		// A discarded entity never counts.
		assertFalse(click(cow));

		// Name tags need a name and a saved type; creepers take igniters.
		Creeper creeper = spawn(new Creeper(), 0);
		hold(Items.NAME_TAG);
		assertFalse(click(creeper));
		hold(new ItemStack(Items.NAME_TAG).set(DataComponents.CUSTOM_NAME, Component.literal("Bob")), ItemStack.EMPTY);
		assertTrue(click(creeper));
		hold(Items.FIRE_CHARGE);
		assertTrue(click(creeper));

		Sheep sheep = spawn(new Sheep(), 0);
		hold(Items.RED_DYE);
		// Dye of the sheep's current color changes nothing; red dye does.
		assertTrue(click(sheep));
		hold(Items.WHITE_DYE);
		assertFalse(click(sheep));
		hold(Items.SHEARS);
		assertTrue(click(sheep));

		// A saddled pig is mounted unless sneaking or ridden; a saddle in hand equips an unsaddled one.
		Pig pig = spawn(new Pig(), 0);
		hold(Items.SADDLE);
		assertTrue(click(pig));
		pig.setItemSlot(EquipmentSlot.SADDLE, new ItemStack(Items.SADDLE));
		hold(Items.STICK);
		assertTrue(click(pig));
		minecraft.player.setShiftKeyDown(true);
		assertFalse(click(pig));
		minecraft.player.setShiftKeyDown(false);
		// A cow riding the pig fills its seat.
		spawn(new Cow(), 0).startRiding(pig);
		assertFalse(click(pig));

		Wolf wolf = spawn(new Wolf(), 0);
		hold(Items.BONE);
		assertTrue(click(wolf));
		wolf.angry = true;
		// An angry wolf refuses the bone.
		assertFalse(click(wolf));

		// An untrusting ocelot is fed only from within 3 blocks.
		hold(Items.COD);
		// From the player at (0, −1), ocelots at x 1 and x 5 are about 1.4 and 5.1 blocks away.
		assertTrue(click(spawn(new Ocelot(), 1)));
		assertFalse(click(spawn(new Ocelot(), 5)));

		Allay allay = spawn(new Allay(), 0);
		hold(Items.STICK);
		// An empty-handed allay takes the held stick.
		assertTrue(click(allay));
		allay.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STICK));
		// An allay already holding an item takes none from the main hand.
		assertFalse(click(allay));
		hold(ItemStack.EMPTY, new ItemStack(Items.STICK));
		// With the main hand empty the click counts again while the allay holds an item.
		assertTrue(click(allay));
		hold(Items.AMETHYST_SHARD);
		allay.dancing = true;
		assertTrue(click(allay));
		allay.duplicationCooldown = 100;
		// A dancing allay takes amethyst only while its duplication cooldown is zero.
		assertFalse(click(allay));

		Tadpole tadpole = spawn(new Tadpole(), 0);
		hold(Items.SLIME_BALL);
		assertTrue(click(tadpole));
		tadpole.ageLocked = true;
		// Age-locked tadpoles refuse food, but a golden dandelion still counts.
		assertFalse(click(tadpole));
		hold(Items.GOLDEN_DANDELION);
		assertTrue(click(tadpole));

		// Honeycomb waxes an unwaxed golem; an axe only scrapes a weathered one.
		CopperGolem golem = spawn(new CopperGolem(), 0);
		hold(Items.HONEYCOMB);
		assertTrue(click(golem));
		hold(Items.IRON_AXE);
		assertFalse(click(golem));
		golem.weatherState = WeatheringCopper.WeatherState.EXPOSED;
		assertTrue(click(golem));

		ItemFrame frame = spawn(new ItemFrame(), 0);
		hold(ItemStack.EMPTY, ItemStack.EMPTY);
		// An empty frame does nothing for an empty hand; once it holds an item the click counts.
		assertFalse(click(frame));
		frame.setItem(new ItemStack(Items.STICK));
		assertTrue(click(frame));

		// An empty hand takes from the clicked slot; a held armour piece goes to its slot unless that is disabled.
		ArmorStand stand = spawn(new ArmorStand(), 0);
		stand.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.LEATHER_CHESTPLATE));
		assertTrue(click(stand, 1.2));
		// Height 0.2 hits an empty slot, so an empty hand has nothing to take.
		assertFalse(click(stand, 0.2));
		hold(Items.LEATHER_CHESTPLATE);
		assertTrue(click(stand, 0.2));
		// The disabled-slots mask holds one bit per slot, indexed by the slot's ordinal.
		stand.disabledSlots = 1 << EquipmentSlot.CHEST.ordinal();
		assertFalse(click(stand, 0.2));
		// A marker stand ignores clicks, even on a filled slot.
		stand.marker = true;
		hold(ItemStack.EMPTY, ItemStack.EMPTY);
		assertFalse(click(stand, 1.2));

		Villager villager = spawn(new Villager(), 0);
		assertTrue(click(villager));
		villager.tradingPlayer = minecraft.player;
		// A villager already trading with someone refuses, but a spawn egg still counts.
		assertFalse(click(villager));
		hold(Items.VILLAGER_SPAWN_EGG);
		assertTrue(click(villager));

		// A boat is boarded unless sneaking; a chest boat opens even then.
		hold(ItemStack.EMPTY, ItemStack.EMPTY);
		minecraft.player.setShiftKeyDown(true);
		// Anonymous subclasses, since both boat types are abstract.
		assertFalse(click(spawn(new AbstractBoat() { }, 0)));
		assertTrue(click(spawn(new AbstractChestBoat() { }, 0)));
		minecraft.player.setShiftKeyDown(false);
	}
}

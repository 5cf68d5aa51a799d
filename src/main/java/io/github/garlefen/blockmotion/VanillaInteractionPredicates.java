/*
 * Client-side checks that decide whether using the targeted block or entity would set off a
 * built-in game interaction, judged from block state, entity state and the items in the player's
 * two hands. The two public canInteract overloads read the level and local player from the
 * Minecraft client, return false when either is null, then run a chain of instanceof tests in
 * which the first branch that decides returns the answer. The private helpers handle the harder
 * cases. Item tests go through anyHand, which tries the main hand and then the off hand, or
 * through handMatches, which also passes which hand holds the stack. No state is kept between
 * calls.
 */
package io.github.garlefen.blockmotion;

import io.github.garlefen.blockmotion.mixin.accessor.AgeableMobAccess;
import io.github.garlefen.blockmotion.mixin.accessor.AllayAccess;
import io.github.garlefen.blockmotion.mixin.accessor.ArmorStandAccess;
import io.github.garlefen.blockmotion.mixin.accessor.CopperGolemAccess;
import io.github.garlefen.blockmotion.mixin.accessor.ItemFrameAccess;
import io.github.garlefen.blockmotion.mixin.accessor.OcelotAccess;
import io.github.garlefen.blockmotion.mixin.accessor.RedStoneWireBlockAccess;
import io.github.garlefen.blockmotion.mixin.accessor.TadpoleAccess;
import io.github.garlefen.blockmotion.mixin.accessor.TrapDoorBlockAccess;

import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Bucketable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.cow.AbstractCow;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.animal.dolphin.Dolphin;
import net.minecraft.world.entity.animal.equine.AbstractChestedHorse;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.SkeletonHorse;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.feline.Ocelot;
import net.minecraft.world.entity.animal.frog.Tadpole;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.animal.nautilus.AbstractNautilus;
import net.minecraft.world.entity.animal.panda.Panda;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.minecraft.world.entity.monster.piglin.PiglinArmPose;
import net.minecraft.world.entity.monster.skeleton.Bogged;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.boat.AbstractChestBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecartContainer;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.entity.vehicle.minecart.MinecartCommandBlock;
import net.minecraft.world.entity.vehicle.minecart.MinecartFurnace;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SignApplicator;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.CaveVinesBlock;
import net.minecraft.world.level.block.CaveVinesPlantBlock;
import net.minecraft.world.level.block.ChiseledBookShelfBlock;
import net.minecraft.world.level.block.CommandBlock;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.CopperGolemStatueBlock;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.DecoratedPotBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DragonEggBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.JigsawBlock;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.PumpkinBlock;
import net.minecraft.world.level.block.RedStoneOreBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.ShelfBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.StructureBlock;
import net.minecraft.world.level.block.SuspiciousEffectHolder;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TestBlock;
import net.minecraft.world.level.block.TestInstanceBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.VaultBlock;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.WeatheringCopperGolemStatueBlock;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BellBlockEntity;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.entity.CopperGolemStatueBlockEntity;
import net.minecraft.world.level.block.entity.DecoratedPotBlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.entity.ShelfBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.vault.VaultState;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static methods; the private constructor below means no instance is ever made.
 */
public final class VanillaInteractionPredicates {
	private VanillaInteractionPredicates() {
	}

	/**
	 * Finds the block state at the hit position and tests its block class against a fixed sequence
	 * of branches. The first branch that matches returns its result, and a block matched by none
	 * returns false. Order matters: game-master blocks are checked before the menu test, so
	 * permission alone decides for them even if they offer a screen.
	 */
	public static boolean canInteract(Minecraft minecraft, BlockHitResult hitResult) {
		ClientLevel level = minecraft.level;
		LocalPlayer player = minecraft.player;
		// Every helper reached from here dereferences minecraft.level and minecraft.player without
		// a null check, so this guard is their precondition.
		if (level == null || player == null) {
			return false;
		}

		BlockPos pos = hitResult.getBlockPos();
		BlockState state = level.getBlockState(pos);
		Block block = state.getBlock();

		// These blocks depend only on permission, whatever the player holds.
		if (block instanceof CommandBlock || block instanceof JigsawBlock || block instanceof StructureBlock
				|| block instanceof TestBlock || block instanceof TestInstanceBlock || block instanceof LightBlock) {
			return player.canUseGameMasterBlocks();
		}

		// Any block that returns a menu provider here counts as usable with any item or an empty
		// hand.
		if (state.getMenuProvider(level, pos) != null) {
			return true;
		}

		// The ender chest counts only when its block entity exists and the block above is not a
		// redstone conductor; a solid block on top makes this false.
		if (block instanceof EnderChestBlock && level.getBlockEntity(pos) instanceof EnderChestBlockEntity) {
			BlockPos above = pos.above();
			return !level.getBlockState(above).isRedstoneConductor(level, above);
		}

		if (block instanceof ButtonBlock || block instanceof LeverBlock || block instanceof FenceGateBlock) {
			return true;
		}

		// The door's own type decides hand opening, so a type that cannot be opened by hand gives
		// false here.
		if (block instanceof DoorBlock door) {
			return door.type().canOpenByHand();
		}

		// The trap door's type is read through the accessor cast, then asked the same hand-opening
		// question as doors.
		if (block instanceof TrapDoorBlock trapDoor) {
			return ((TrapDoorBlockAccess) trapDoor).blockmotion$getType().canOpenByHand();
		}

		if (block instanceof BedBlock || block instanceof DragonEggBlock) {
			return true;
		}

		// The click must land on a face that rings the bell (see isProperBellHit) and the bell's
		// block entity must be present.
		if (block instanceof BellBlock) {
			return isProperBellHit(state, hitResult) && level.getBlockEntity(pos) instanceof BellBlockEntity;
		}

		// These blocks change state on use, so the player's mayBuild ability decides, with no item
		// check.
		if (block instanceof ComparatorBlock || block instanceof RepeaterBlock || block instanceof DaylightDetectorBlock) {
			return player.getAbilities().mayBuild;
		}

		// Needs mayBuild and a wire whose shape would actually change when toggled.
		if (block instanceof RedStoneWireBlock wire) {
			return player.getAbilities().mayBuild && canToggleWire(minecraft, wire, state, pos);
		}

		// Only the main hand is checked: a main-hand item in the note block top-instrument tag
		// makes this false.
		if (block instanceof NoteBlock) {
			return !player.getMainHandItem().is(ItemTags.NOTE_BLOCK_TOP_INSTRUMENTS);
		}

		// Vines count only while the BERRIES property is true, since picking is the only use.
		if (block instanceof CaveVinesBlock || block instanceof CaveVinesPlantBlock) {
			return state.getValue(CaveVines.BERRIES);
		}

		// Only bushes at age 2 or higher count; for example an age of 1 gives false.
		if (block instanceof SweetBerryBushBlock) {
			return state.getValue(SweetBerryBushBlock.AGE) > 1;
		}

		// Composter levels are handled in canUseComposter.
		if (block instanceof ComposterBlock) {
			return canUseComposter(state, minecraft);
		}

		// Each hand's stack is tested on its own against the cauldron's current block state.
		if (block instanceof AbstractCauldronBlock) {
			return anyHand(minecraft, stack -> canUseCauldron(state, stack));
		}

		// Harvesting needs a honey level of at least 5 and shears or a glass bottle in either
		// hand.
		if (block instanceof BeehiveBlock) {
			return state.getValue(BeehiveBlock.HONEY_LEVEL) >= 5
					&& anyHand(minecraft, stack -> stack.is(Items.SHEARS) || stack.is(Items.GLASS_BOTTLE));
		}

		// A campfire needs its block entity and a held stack that the level's campfire-input
		// recipe property set accepts.
		if (block instanceof CampfireBlock) {
			return level.getBlockEntity(pos) != null
					&& anyHand(minecraft, stack -> level.recipeAccess()
							.propertySet(RecipePropertySet.CAMPFIRE_INPUT)
							.test(stack));
		}

		// Java's && binds tighter than ||, so this reads: the player can eat, or the candle is
		// lit, the hit is in the upper half and a hand is empty.
		if (block instanceof CandleCakeBlock) {
			return player.canEat(false)
					|| state.getValue(CandleCakeBlock.LIT) && candleHit(hitResult)
							&& anyHand(minecraft, ItemStack::isEmpty);
		}

		// A cake can be eaten, or, while BITES is still 0, take a candle from either hand.
		if (block instanceof CakeBlock) {
			return player.canEat(false)
					|| state.getValue(CakeBlock.BITES) == 0 && anyHand(minecraft, stack -> stack.is(ItemTags.CANDLES));
		}

		// A lit candle counts only with mayBuild and an empty hand in either slot.
		if (block instanceof CandleBlock) {
			return player.getAbilities().mayBuild && state.getValue(CandleBlock.LIT)
					&& anyHand(minecraft, ItemStack::isEmpty);
		}

		// With a record inside, only the block entity must exist. Without one, a hand must hold a
		// stack with the jukebox-playable component.
		if (block instanceof JukeboxBlock) {
			return state.getValue(JukeboxBlock.HAS_RECORD)
					? level.getBlockEntity(pos) instanceof JukeboxBlockEntity
					: anyHand(minecraft, stack -> stack.has(DataComponents.JUKEBOX_PLAYABLE));
		}

		// A pot whose potted block is not air already holds a plant and counts as usable; an empty
		// pot needs a stack that canPot accepts.
		if (block instanceof FlowerPotBlock flowerPot) {
			return flowerPot.getPotted() != Blocks.AIR || anyHand(minecraft, VanillaInteractionPredicates::canPot);
		}

		if (block instanceof PumpkinBlock) {
			return anyHand(minecraft, stack -> stack.is(Items.SHEARS));
		}

		// TNT counts only with flint and steel or a fire charge in either hand.
		if (block instanceof TntBlock) {
			return anyHand(minecraft, stack -> stack.is(Items.FLINT_AND_STEEL) || stack.is(Items.FIRE_CHARGE));
		}

		// Anchor charge rules live in canUseRespawnAnchor.
		if (block instanceof RespawnAnchorBlock) {
			return canUseRespawnAnchor(state, minecraft);
		}

		// Only an ACTIVE vault counts, and then any non-empty stack in either hand is enough; no
		// specific key item is checked.
		if (block instanceof VaultBlock) {
			return state.getValue(VaultBlock.STATE) == VaultState.ACTIVE && anyHand(minecraft, stack -> !stack.isEmpty());
		}

		// handMatches is used because BlockPlaceContext needs the hand. A hand counts when its
		// item is not a BlockItem, or when it is one that cannot be placed at this hit. For
		// example, a main hand holding a stick passes at once.
		if (block instanceof RedStoneOreBlock) {
			return handMatches(minecraft,
					(hand, stack) -> !(stack.getItem() instanceof BlockItem) ||
							!new BlockPlaceContext(player, hand, stack, hitResult).canPlace());
		}

		// Statues that track weathering go to their own helper, which also requires the block
		// entity.
		if (block instanceof WeatheringCopperGolemStatueBlock weathering) {
			return canUseWeatheringCopperStatue(weathering, minecraft, state, pos);
		}

		// Any statue outside the weathering branch counts with any item that is not an axe.
		if (block instanceof CopperGolemStatueBlock) {
			return anyHand(minecraft, stack -> !stack.is(ItemTags.AXES));
		}

		// A fence only counts as a lead target when the player holds a leashed mob nearby.
		if (block instanceof FenceBlock) {
			return hasLeashedMobNear(minecraft, pos);
		}

		if (block instanceof SignBlock) {
			return canUseSign(minecraft, pos);
		}

		// The bookshelf and shelf helpers both work out which slot the hit point lands in.
		if (block instanceof ChiseledBookShelfBlock shelf) {
			return canUseChiseledShelf(minecraft, shelf, state, pos, hitResult);
		}

		if (block instanceof ShelfBlock shelf) {
			return canUseShelf(minecraft, shelf, state, pos, hitResult);
		}

		// A lectern with a book counts as usable; an empty one needs a stack from the
		// lectern-books tag.
		if (block instanceof LecternBlock) {
			return state.getValue(LecternBlock.HAS_BOOK) || anyHand(minecraft, stack -> stack.is(ItemTags.LECTERN_BOOKS));
		}

		// Only the decorated pot's block entity is required; the held item does not matter.
		if (block instanceof DecoratedPotBlock) {
			return level.getBlockEntity(pos) instanceof DecoratedPotBlockEntity;
		}

		return false;
	}

	/**
	 * Entity counterpart of the block overload. It runs the generic lead, name tag and spawn egg
	 * checks first, then the non-living entity kinds, then the living ones. A branch that returns
	 * false stops the search early, as the scared armadillo and untamed skeleton horse branches
	 * do; branches written as if-without-return let the search fall through to later, more general
	 * checks.
	 */
	public static boolean canInteract(Minecraft minecraft, EntityHitResult hitResult) {
		ClientLevel level = minecraft.level;
		LocalPlayer player = minecraft.player;
		if (level == null || player == null) {
			return false;
		}

		Entity entity = hitResult.getEntity();
		// An entity already removed from the level is never counted as interactive.
		if (entity.isRemoved()) {
			return false;
		}

		// Lead, name tag and spawn egg uses apply to many entity types, so they are tried before
		// any type-specific branch.
		if (canUseGenericEntityPath(minecraft, entity)) {
			return true;
		}

		// A fixed frame never counts. Otherwise it needs either an item inside it or a non-empty
		// stack in either hand.
		if (entity instanceof ItemFrame frame) {
			return !((ItemFrameAccess) frame).blockmotion$isFixed()
					&& (!frame.getItem().isEmpty() || anyHand(minecraft, stack -> !stack.isEmpty()));
		}

		// The exact hit location is passed on because the armor stand helper works out which body
		// slot was clicked.
		if (entity instanceof ArmorStand stand) {
			return canUseArmorStand(minecraft, stand, hitResult.getLocation());
		}

		if (entity instanceof LeashFenceKnotEntity knot) {
			return canUseLeashKnot(minecraft, knot);
		}

		if (entity instanceof Interaction) {
			return true;
		}

		// Chest boats return true here even while sneaking, ahead of the general boat branch
		// below.
		if (entity instanceof AbstractChestBoat) {
			return true;
		}

		// Other boats count only when the player is not using secondary use (sneaking).
		if (entity instanceof AbstractBoat) {
			return !player.isSecondaryUseActive();
		}

		// Command block minecarts follow the same permission rule as command blocks.
		if (entity instanceof MinecartCommandBlock) {
			return player.canUseGameMasterBlocks();
		}

		if (entity instanceof MinecartFurnace) {
			return true;
		}

		if (entity instanceof AbstractMinecartContainer) {
			return true;
		}

		// A plain minecart counts only while empty and while the player is not sneaking.
		if (entity instanceof Minecart minecart) {
			return !player.isSecondaryUseActive() && !minecart.isVehicle();
		}

			// Living branches apply only to entities still alive. An equippable item or a named
			// name tag in either hand counts before any species rule.
			if (entity instanceof LivingEntity living && living.isAlive()) {
				if (anyHand(minecraft, stack -> canItemInteractWithLiving(stack, living))) {
					return true;
				}

				// Only the main hand is checked for the villager spawn egg; a villager that is
				// trading or asleep gives false.
				if (entity instanceof Villager villager) {
					return !villager.isTrading() && !villager.isSleeping()
							&& !player.getMainHandItem().is(Items.VILLAGER_SPAWN_EGG);
				}

				if (entity instanceof WanderingTrader trader) {
					return !trader.isTrading();
				}

				if (entity instanceof ZombieVillager zombieVillager) {
					return anyHand(minecraft, stack -> stack.is(Items.GOLDEN_APPLE));
				}

				// Repair needs missing health and an iron ingot; a golem at full health gives
				// false.
				if (entity instanceof IronGolem golem) {
					return golem.getHealth() < golem.getMaxHealth() && anyHand(minecraft, stack -> stack.is(Items.IRON_INGOT));
				}

				// Shearing a snow golem needs it to still wear its pumpkin.
				if (entity instanceof SnowGolem snowGolem) {
					return snowGolem.hasPumpkin() && anyHand(minecraft, stack -> stack.is(Items.SHEARS));
				}

				// Cats, wolves and parrots each check their own rules first, then the golden
				// dandelion rule for AgeableMob.
				if (entity instanceof Cat cat) {
					return canUseCat(minecraft, cat) || anyHand(minecraft, stack -> canUseGoldenDandelion(stack, cat));
				}

				if (entity instanceof Wolf wolf) {
					return canUseWolf(minecraft, wolf) || anyHand(minecraft, stack -> canUseGoldenDandelion(stack, wolf));
				}

				if (entity instanceof Parrot parrot) {
					return canUseParrot(minecraft, parrot) || anyHand(minecraft, stack -> canUseGoldenDandelion(stack, parrot));
				}

			if (entity instanceof Allay allay) {
				return canUseAllay(minecraft, allay);
			}

			// A brush counts only on an adult. A scared armadillo returns false and ends the
			// search; otherwise control falls through to the general checks below, such as food.
			if (entity instanceof Armadillo armadillo) {
				if (anyHand(minecraft, stack -> stack.is(Items.BRUSH) && !armadillo.isBaby())) {
					return true;
				}
				if (armadillo.isScared()) {
					return false;
				}
			}

			if (entity instanceof MushroomCow mushroomCow && canUseMushroomCow(minecraft, mushroomCow)) {
				return true;
			}

			// Milking needs an adult and an empty bucket in either hand.
			if (entity instanceof AbstractCow cow && !cow.isBaby() && anyHand(minecraft, stack -> stack.is(Items.BUCKET))) {
				return true;
			}

			if (entity instanceof Goat goat && !goat.isBaby() && anyHand(minecraft, stack -> stack.is(Items.BUCKET))) {
				return true;
			}

			if (entity instanceof Dolphin && anyHand(minecraft, stack -> stack.is(ItemTags.FISHES))) {
				return true;
			}

			if (entity instanceof Tadpole tadpole && canUseTadpole(minecraft, tadpole)) {
				return true;
			}

			if (entity instanceof Ocelot ocelot) {
				return canUseOcelot(minecraft, ocelot);
			}

			if (entity instanceof Panda panda) {
				return canUsePanda(minecraft, panda);
			}

			// The saddle-ride case is skipped while a hand holds the pig's food; the Animal food
			// check further down then decides.
			if (entity instanceof Pig pig && pig.isSaddled() && !pig.isVehicle() && !player.isSecondaryUseActive()
					&& !anyHand(minecraft, pig::isFood)) {
				return true;
			}

			// Strider riding mirrors the pig rule: saddled, no passenger, not sneaking and no food
			// in hand.
			if (entity instanceof Strider strider && strider.isSaddled() && !strider.isVehicle()
					&& !player.isSecondaryUseActive() && !anyHand(minecraft, strider::isFood)) {
				return true;
			}

			// Shears count on any sheep here; dye must pass canDyeSheep.
			if (entity instanceof Sheep sheep && anyHand(minecraft, stack -> stack.is(Items.SHEARS) || canDyeSheep(stack, sheep))) {
				return true;
			}

			if (entity instanceof Creeper && anyHand(minecraft, stack -> stack.is(ItemTags.CREEPER_IGNITERS))) {
				return true;
			}

			if (entity instanceof Bogged bogged && bogged.readyForShearing() && anyHand(minecraft, stack -> stack.is(Items.SHEARS))) {
				return true;
			}

			if (entity instanceof SulfurCube sulfurCube && canUseSulfurCube(minecraft, sulfurCube)) {
				return true;
			}

			// The stack must be a barter item the piglin can admire, and the piglin must not
			// already be admiring something.
			if (entity instanceof Piglin piglin && anyHand(minecraft,
					stack -> canPiglinAdmire(piglin, stack) && piglin.getArmPose() != PiglinArmPose.ADMIRING_ITEM)) {
				return true;
			}

			if (entity instanceof CopperGolem copperGolem && canUseCopperGolem(minecraft, copperGolem)) {
				return true;
			}

			// Any adult camel counts, with no item check.
			if (entity instanceof Camel camel && !camel.isBaby()) {
				return true;
			}

			// An adult nautilus counts when tame, or when a hand holds its food.
			if (entity instanceof AbstractNautilus nautilus
					&& !nautilus.isBaby() && (nautilus.isTame() || anyHand(minecraft, nautilus::isFood))) {
				return true;
			}

			// An adult happy ghast counts when it wears body armor and the player is not sneaking.
			if (entity instanceof HappyGhast ghast && !ghast.isBaby() && ghast.isWearingBodyArmor()
					&& !player.isSecondaryUseActive()) {
				return true;
			}

			// An untamed skeleton horse returns false here, so none of the horse, bucket, shear or
			// food branches below can accept it.
			if (entity instanceof SkeletonHorse skeletonHorse && !skeletonHorse.isTamed()) {
				return false;
			}

			if (entity instanceof AbstractChestedHorse horse && canUseChestedHorse(minecraft, horse)) {
				return true;
			}

			if (entity instanceof AbstractHorse horse && canUseHorse(minecraft, horse)) {
				return true;
			}

			// Each hand's stack is passed to the entity's own bucket test.
			if (entity instanceof Bucketable bucketable && anyHand(minecraft, bucketable::canBePickedUpWithBucket)) {
				return true;
			}

			if (entity instanceof Shearable shearable && shearable.readyForShearing()
					&& anyHand(minecraft, stack -> stack.is(Items.SHEARS))) {
				return true;
			}

			// Food for any Animal counts, which also covers pigs and striders skipped above.
			if (entity instanceof Animal animal && anyHand(minecraft, animal::isFood)) {
				return true;
			}

			// Last living check: the golden dandelion rule for any AgeableMob.
			if (entity instanceof AgeableMob ageable && anyHand(minecraft, stack -> canUseGoldenDandelion(stack, ageable))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A hand holding shears counts when the entity is leashed or has something leashed to it. A
	 * live leashable entity counts when the player already holds its lead, or when a lead is in
	 * hand, no player holds the entity and it can be leashed to this player. Mobs also count with
	 * a named name tag, if their type can be serialized, or with a spawn egg of their own type.
	 */
	private static boolean canUseGenericEntityPath(Minecraft minecraft, Entity entity) {
		if (anyHand(minecraft, stack -> stack.is(Items.SHEARS)
				&& (entity instanceof Leashable leashable && leashable.isLeashed() || !Leashable.leashableLeashedTo(entity).isEmpty()))) {
			return true;
		}

		if (entity instanceof Leashable leashable && entity.isAlive()) {
			if (leashable.getLeashHolder() == minecraft.player) {
				return true;
			}

			if (anyHand(minecraft, stack -> stack.is(Items.LEAD))
					&& !(leashable.getLeashHolder() instanceof Player)
					&& leashable.canHaveALeashAttachedTo(minecraft.player)) {
				return true;
			}
		}

		if (entity instanceof Mob mob) {
			if (anyHand(minecraft, stack -> stack.is(Items.NAME_TAG) && stack.has(DataComponents.CUSTOM_NAME)
					&& mob.getType().canSerialize())) {
				return true;
			}

			if (anyHand(minecraft, stack -> stack.getItem() instanceof SpawnEggItem
					&& SpawnEggItem.spawnsEntity(stack, mob.getType()))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * An equippable stack counts when it equips on interact, fits the target's slot, that slot is
	 * empty and the target is alive. Failing that, only a named name tag on a type that can be
	 * serialized counts.
	 */
	private static boolean canItemInteractWithLiving(ItemStack stack, LivingEntity target) {
		Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
		if (equippable != null && equippable.equipOnInteract()
				&& target.isEquippableInSlot(stack, equippable.slot())
				&& !target.hasItemInSlot(equippable.slot())
				&& target.isAlive()) {
			return true;
		}

		return stack.is(Items.NAME_TAG) && stack.has(DataComponents.CUSTOM_NAME) && target.getType().canSerialize();
	}

	/**
	 * Marker stands never count. The hit point is made relative to the stand's position so the
	 * accessor can map it to a body slot.
	 */
	private static boolean canUseArmorStand(Minecraft minecraft, ArmorStand stand, Vec3 hitLoc) {
		if (stand.isMarker()) {
			return false;
		}

		Vec3 localHit = hitLoc.subtract(stand.position());
		// A named name tag counts at once. An empty hand takes from the clicked slot, or, if that
		// slot is disabled, from the empty stack's own slot; the chosen slot must hold an item and
		// must not be disabled. A held item goes to its own slot, which must not be disabled, and
		// hand slots also need visible arms.
		return handMatches(minecraft, (hand, stack) -> {
			if (stack.is(Items.NAME_TAG)) {
				return stack.has(DataComponents.CUSTOM_NAME);
			}

			EquipmentSlot heldItemSlot = stand.getEquipmentSlotForItem(stack);
			ArmorStandAccess access = (ArmorStandAccess) stand;
			if (stack.isEmpty()) {
				EquipmentSlot clicked = access.blockmotion$getClickedSlot(localHit);
				EquipmentSlot target = access.blockmotion$isDisabled(clicked) ? heldItemSlot : clicked;
				return stand.hasItemInSlot(target) && !access.blockmotion$isDisabled(target);
			}

			return !access.blockmotion$isDisabled(heldItemSlot)
					&& (heldItemSlot.getType() != EquipmentSlot.Type.HAND || stand.showArms());
		});
	}

	/**
	 * The player can tie any mobs they hold to the knot; otherwise, when not sneaking, they can
	 * take back mobs already tied to it.
	 */
	private static boolean canUseLeashKnot(Minecraft minecraft, LeashFenceKnotEntity knot) {
		return !Leashable.leashableLeashedTo(minecraft.player).isEmpty()
				|| !minecraft.player.isSecondaryUseActive() && !Leashable.leashableLeashedTo(knot).isEmpty();
	}

	/**
	 * A tame cat owned by this player always counts; any other cat needs its food in either hand.
	 */
	private static boolean canUseCat(Minecraft minecraft, Cat cat) {
		if (cat.isTame() && cat.isOwnedBy(minecraft.player)) {
			return true;
		}

		return anyHand(minecraft, cat::isFood);
	}

	/**
	 * An untamed wolf counts only with a bone and when not angry. For a tamed wolf, each hand's
	 * stack is tested in order against healing food, then the owner check, collar dye, body armor
	 * and armor repair.
	 */
	private static boolean canUseWolf(Minecraft minecraft, Wolf wolf) {
		if (!wolf.isTame()) {
			return !wolf.isAngry() && anyHand(minecraft, stack -> stack.is(Items.BONE));
		}

		return handMatches(minecraft, (hand, stack) -> {
			if (wolf.isFood(stack) && wolf.getHealth() < wolf.getMaxHealth()) {
				return true;
			}
			if (!wolf.isOwnedBy(minecraft.player)) {
				return false;
			}
			if (stack.is(ItemTags.WOLF_COLLAR_DYES)) {
				// The DYE component is read twice; a dye that matches the current collar color
				// gives false.
				return stack.get(DataComponents.DYE) != null && stack.get(DataComponents.DYE) != wolf.getCollarColor();
			}
			if (wolf.isEquippableInSlot(stack, EquipmentSlot.BODY) && !wolf.isWearingBodyArmor() && !wolf.isBaby()) {
				return true;
			}
			if (wolf.isInSittingPose() && wolf.isWearingBodyArmor() && wolf.getBodyArmorItem().isDamaged()
					&& wolf.getBodyArmorItem().isValidRepairItem(stack)) {
				return true;
			}
			return true;
		});
	}

	/**
	 * By precedence: parrot food on an untamed parrot, or poisonous parrot food on any parrot, or
	 * an owned tame parrot that is not flying, with any stack.
	 */
	private static boolean canUseParrot(Minecraft minecraft, Parrot parrot) {
		return anyHand(minecraft,
				stack -> !parrot.isTame() && stack.is(ItemTags.PARROT_FOOD) || stack.is(ItemTags.PARROT_POISONOUS_FOOD)
						|| !parrot.isFlying() && parrot.isTame() && parrot.isOwnedBy(minecraft.player));
	}

	/**
	 * Three cases: give an item to an empty-handed allay; take its item back with an empty main
	 * hand only; or use an item from the duplicating tag while it dances and the accessor reports
	 * it may duplicate.
	 */
	private static boolean canUseAllay(Minecraft minecraft, Allay allay) {
		ItemStack heldByAllay = allay.getMainHandItem();
		return handMatches(minecraft,
				(hand, stack) -> heldByAllay.isEmpty() && !stack.isEmpty()
						|| !heldByAllay.isEmpty() && hand == InteractionHand.MAIN_HAND && stack.isEmpty()
						|| allay.isDancing() && ((AllayAccess) allay).blockmotion$canDuplicate()
								&& stack.is(ItemTags.DUPLICATES_ALLAYS));
	}

	/**
	 * Adults only: a bowl, shears when ready for shearing, or, for the brown variant, any item
	 * that has a suspicious effect holder.
	 */
	private static boolean canUseMushroomCow(Minecraft minecraft, MushroomCow cow) {
		return handMatches(minecraft,
				(hand, stack) -> !cow.isBaby() && (stack.is(Items.BOWL)
						|| stack.is(Items.SHEARS) && cow.readyForShearing()
						|| cow.getVariant() == MushroomCow.Variant.BROWN
								&& SuspiciousEffectHolder.tryGet(stack.getItem()) != null));
	}

	/**
	 * A scared panda never counts, and one lying on its back always counts. Otherwise it needs its
	 * food or a valid golden dandelion.
	 */
	private static boolean canUsePanda(Minecraft minecraft, Panda panda) {
		if (panda.isScared()) {
			return false;
		}
		if (panda.isOnBack()) {
			return true;
		}
		return anyHand(minecraft, stack -> panda.isFood(stack) || canUseGoldenDandelion(stack, panda));
	}

	/**
	 * Food counts only on an ocelot that does not yet trust the player and lies within squared
	 * distance 9.0, that is closer than 3 blocks; a golden dandelion counts at any range.
	 */
	private static boolean canUseOcelot(Minecraft minecraft, Ocelot ocelot) {
		return anyHand(minecraft,
				stack -> canUseGoldenDandelion(stack, ocelot)
						|| !((OcelotAccess) ocelot).blockmotion$isTrusting() && ocelot.isFood(stack)
								&& minecraft.player.distanceToSqr(ocelot) < 9.0);
	}

	/**
	 * Frog food counts unless the tadpole is age-locked. The dandelion check passes true as the
	 * baby flag and reads the tadpole's own age-lock timer through its accessor.
	 */
	private static boolean canUseTadpole(Minecraft minecraft, Tadpole tadpole) {
		return anyHand(minecraft,
				stack -> stack.is(ItemTags.FROG_FOOD) && !tadpole.isAgeLocked()
						|| AgeableMob.canUseGoldenDandelion(stack, true,
								((TadpoleAccess) tadpole).blockmotion$getAgeLockParticleTimer(), tadpole));
	}

	/**
	 * A baby counts only with its food while it can still age up. A primed adult never counts.
	 * Otherwise ignition, shears, a swallowable item it can hold, or a bucket pickup counts.
	 */
	private static boolean canUseSulfurCube(Minecraft minecraft, SulfurCube cube) {
		if (cube.isBaby()) {
			return anyHand(minecraft, stack -> stack.is(ItemTags.SULFUR_CUBE_FOOD) && cube.canAgeUp());
		}
		if (cube.isPrimed()) {
			return false;
		}
		return anyHand(minecraft,
				stack -> cube.canExplode() && (stack.is(Items.FLINT_AND_STEEL) || stack.is(Items.FIRE_CHARGE))
						|| stack.is(Items.SHEARS) && cube.readyForShearing()
						|| stack.is(ItemTags.SULFUR_CUBE_SWALLOWABLE) && cube.canHoldItem(stack)
						|| cube.canBePickedUpWithBucket(stack));
	}

	/**
	 * An empty hand counts while the golem holds an item, and shears count when it is ready for
	 * shearing. Honeycomb counts when the next weathering tick is not -2L. An axe counts when the
	 * tick equals -2L or the golem is no longer UNAFFECTED.
	 */
	private static boolean canUseCopperGolem(Minecraft minecraft, CopperGolem golem) {
		if (anyHand(minecraft, ItemStack::isEmpty) && !golem.getMainHandItem().isEmpty()) {
			return true;
		}
		if (golem.readyForShearing() && anyHand(minecraft, stack -> stack.is(Items.SHEARS))) {
			return true;
		}

		long weatheringTick = ((CopperGolemAccess) golem).blockmotion$getNextWeatheringTick();
		return anyHand(minecraft,
				stack -> stack.is(Items.HONEYCOMB) && weatheringTick != -2L
						|| stack.is(ItemTags.AXES) && (weatheringTick == -2L
								|| golem.getWeatherState() != WeatheringCopper.WeatherState.UNAFFECTED));
	}

	/**
	 * Admiring needs an adult piglin, the bartering item, and neither the ADMIRING_DISABLED nor
	 * the ADMIRING_ITEM memory set.
	 */
	private static boolean canPiglinAdmire(Piglin piglin, ItemStack stack) {
		return piglin.isAdult() && stack.is(PiglinAi.BARTERING_ITEM)
				&& !piglin.getBrain().hasMemoryValue(MemoryModuleType.ADMIRING_DISABLED)
				&& !piglin.getBrain().hasMemoryValue(MemoryModuleType.ADMIRING_ITEM);
	}

	/**
	 * A tamed adult counts while sneaking. Otherwise it needs food, any item for an untamed horse,
	 * or a chest for a tamed one without a chest, and the plain horse rules are tried last.
	 */
	private static boolean canUseChestedHorse(Minecraft minecraft, AbstractChestedHorse horse) {
		if (!horse.isBaby() && horse.isTamed() && minecraft.player.isSecondaryUseActive()) {
			return true;
		}

		return anyHand(minecraft,
				stack -> horse.isFood(stack) || !horse.isTamed() && !stack.isEmpty()
						|| horse.isTamed() && !horse.hasChest() && stack.is(Items.CHEST))
				|| canUseHorse(minecraft, horse);
	}

	/**
	 * An adult horse with no passenger counts at once. A baby or ridden horse then depends only on
	 * a golden dandelion.
	 */
	private static boolean canUseHorse(Minecraft minecraft, AbstractHorse horse) {
		if (!horse.isVehicle() && !horse.isBaby()) {
			if (horse.isTamed() && minecraft.player.isSecondaryUseActive()) {
				return true;
			}
			return true;
		}

		return anyHand(minecraft, stack -> canUseGoldenDandelion(stack, horse));
	}

	/**
	 * Passes the mob's baby flag and its age-lock particle timer, read through the accessor, to
	 * the game's static golden dandelion check.
	 */
	private static boolean canUseGoldenDandelion(ItemStack stack, AgeableMob mob) {
		return AgeableMob.canUseGoldenDandelion(
				stack,
				mob.isBaby(),
				((AgeableMobAccess) mob).blockmotion$getAgeLockParticleTimer(),
				mob);
	}

	/**
	 * The dye must be a DyeItem carrying a DYE component whose color differs from the sheep's, and
	 * the sheep must not be sheared.
	 */
	private static boolean canDyeSheep(ItemStack stack, Sheep sheep) {
		return stack.getItem() instanceof DyeItem && !sheep.isSheared() && stack.get(DataComponents.DYE) != null
				&& stack.get(DataComponents.DYE) != sheep.getColor();
	}

	/**
	 * Level 8 counts with any hands. Below 8, a hand must hold an item in the compostables map.
	 * For example, level 3 with empty hands gives false.
	 */
	private static boolean canUseComposter(BlockState state, Minecraft minecraft) {
		int level = state.getValue(ComposterBlock.LEVEL);
		return level == 8 || level < 8 && anyHand(minecraft, stack -> ComposterBlock.COMPOSTABLES.containsKey(stack.getItem()));
	}

	/**
	 * A charged anchor counts with any hands. At charge 0 a hand must hold glowstone; for example,
	 * charge 0 with a stick gives false.
	 */
	private static boolean canUseRespawnAnchor(BlockState state, Minecraft minecraft) {
		int charge = state.getValue(RespawnAnchorBlock.CHARGE);
		return charge > 0 || charge < 4 && anyHand(minecraft, stack -> stack.is(Items.GLOWSTONE));
	}

	/**
	 * Filled lava, water or powder snow buckets count on every cauldron. The other rules depend on
	 * the exact block: empty, lava, powder snow or water cauldron.
	 */
	private static boolean canUseCauldron(BlockState state, ItemStack stack) {
		if (stack.is(Items.LAVA_BUCKET) || stack.is(Items.WATER_BUCKET) || stack.is(Items.POWDER_SNOW_BUCKET)) {
			return true;
		}

		if (state.is(Blocks.CAULDRON)) {
			PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
			return stack.is(Items.POTION) && potion != null && potion.is(Potions.WATER);
		}

		if (state.is(Blocks.LAVA_CAULDRON)) {
			return stack.is(Items.BUCKET);
		}

		// Powder snow can only be scooped from a full cauldron, that is level 3.
		if (state.is(Blocks.POWDER_SNOW_CAULDRON)) {
			return stack.is(Items.BUCKET) && state.getValue(LayeredCauldronBlock.LEVEL) == 3;
		}

		if (!state.is(Blocks.WATER_CAULDRON)) {
			return false;
		}

		// Water cauldron levels are compared against 3, the full level: a bucket needs exactly 3,
		// and a water potion needs less than 3.
		int level = state.getValue(LayeredCauldronBlock.LEVEL);
		if (stack.is(Items.BUCKET)) {
			return level == 3;
		}
		if (stack.is(Items.GLASS_BOTTLE)) {
			return true;
		}

		PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
		if (stack.is(Items.POTION)) {
			return level < 3 && potion != null && potion.is(Potions.WATER);
		}
		if (stack.is(ItemTags.CAULDRON_CAN_REMOVE_DYE)) {
			return stack.has(DataComponents.DYED_COLOR);
		}

		// getOrDefault returns the empty layers when the stack has no patterns, so layers() is
		// never called on null.
		BannerPatternLayers patterns = stack.getOrDefault(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY);
		if (!patterns.layers().isEmpty()) {
			return true;
		}

		// Dyed shulker boxes can be washed back to the plain one.
		return Block.byItem(stack.getItem()) instanceof ShulkerBoxBlock && Block.byItem(stack.getItem()) != Blocks.SHULKER_BOX;
	}

	/**
	 * Without the statue block entity this is false. A stack that is not an axe counts unless it
	 * is honeycomb; an axe counts only when the block's age is UNAFFECTED.
	 */
	private static boolean canUseWeatheringCopperStatue(WeatheringCopperGolemStatueBlock block, Minecraft minecraft,
			BlockState state, BlockPos pos) {
		if (!(minecraft.level.getBlockEntity(pos) instanceof CopperGolemStatueBlockEntity)) {
			return false;
		}

		return anyHand(minecraft,
				stack -> !stack.is(ItemTags.AXES) ? !stack.is(Items.HONEYCOMB)
						: block.getAge() == WeatheringCopper.WeatherState.UNAFFECTED);
	}

	/**
	 * A waxed sign counts with any hands. Otherwise, with mayBuild, a sign applicator counts if it
	 * can apply to the text on the side the player faces, and an empty hand counts too.
	 */
	private static boolean canUseSign(Minecraft minecraft, BlockPos pos) {
		if (!(minecraft.level.getBlockEntity(pos) instanceof SignBlockEntity sign)) {
			return false;
		}

		if (sign.isWaxed()) {
			return true;
		}

		return handMatches(minecraft, (hand, stack) -> {
			Item item = stack.getItem();
			if (item instanceof SignApplicator applicator && minecraft.player.getAbilities().mayBuild) {
				boolean front = sign.isFacingFrontText(minecraft.player);
				return applicator.canApplyToSign(sign.getText(front), stack, minecraft.player);
			}
			return stack.isEmpty() && minecraft.player.getAbilities().mayBuild;
		});
	}

	/**
	 * The hit point is mapped to a slot using the block's facing. A hit that maps to no slot gives
	 * false, an occupied slot can be taken from, and an empty slot needs a bookshelf-book item.
	 */
	private static boolean canUseChiseledShelf(Minecraft minecraft, ChiseledBookShelfBlock block, BlockState state,
			BlockPos pos, BlockHitResult hitResult) {
		if (!(minecraft.level.getBlockEntity(pos) instanceof ChiseledBookShelfBlockEntity)) {
			return false;
		}

		OptionalInt slot = block.getHitSlot(hitResult, state.getValue(ChiseledBookShelfBlock.FACING));
		if (slot.isEmpty()) {
			return false;
		}

		boolean occupied = state.getValue(ChiseledBookShelfBlock.SLOT_OCCUPIED_PROPERTIES.get(slot.getAsInt()));
		return occupied || anyHand(minecraft, stack -> stack.is(ItemTags.BOOKSHELF_BOOKS));
	}

	/**
	 * Only the main hand is checked: any non-empty main-hand stack counts when the hit maps to a
	 * slot.
	 */
	private static boolean canUseShelf(Minecraft minecraft, ShelfBlock block, BlockState state, BlockPos pos,
			BlockHitResult hitResult) {
		if (!(minecraft.level.getBlockEntity(pos) instanceof ShelfBlockEntity)) {
			return false;
		}

		OptionalInt slot = block.getHitSlot(hitResult, state.getValue(ShelfBlock.FACING));
		return slot.isPresent() && !minecraft.player.getMainHandItem().isEmpty();
	}

	/**
	 * Non-block items are rejected first. The loop then scans the whole block registry on every
	 * call, so its cost grows with the number of registered blocks.
	 */
	private static boolean canPot(ItemStack stack) {
		if (!(stack.getItem() instanceof BlockItem blockItem)) {
			return false;
		}

		// An item can be potted if some registered flower pot holds its block.
		for (Block block : BuiltInRegistries.BLOCK) {
			if (block instanceof FlowerPotBlock pot && pot.getPotted() == blockItem.getBlock()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks for leashable entities held by this player in an area around the fence block's center;
	 * finding at least one gives true.
	 */
	private static boolean hasLeashedMobNear(Minecraft minecraft, BlockPos pos) {
		return !Leashable.leashableInArea(minecraft.level, Vec3.atCenterOf(pos),
				leashable -> leashable.getLeashHolder() == minecraft.player).isEmpty();
	}

	// The candle sits in the upper half of the block.
	private static boolean candleHit(BlockHitResult hitResult) {
		// Uses the fractional height of the hit inside the block. For example, a hit at y 64.7 on
		// a block at 64 gives 0.7, which is above 0.5.
		return hitResult.getLocation().y - hitResult.getBlockPos().getY() > 0.5;
	}

	/**
	 * Hits on the top or bottom face never count, nor do side hits higher than 0.8124 of the
	 * block. A floor bell needs a face on its facing axis, a wall bell a face across it, and a
	 * ceiling bell accepts any side face.
	 */
	private static boolean isProperBellHit(BlockState state, BlockHitResult hitResult) {
		Direction clicked = hitResult.getDirection();
		double clickY = hitResult.getLocation().y - hitResult.getBlockPos().getY();
		if (clicked.getAxis() == Direction.Axis.Y || clickY > 0.8124F) {
			return false;
		}

		Direction facing = state.getValue(BellBlock.FACING);
		BellAttachType attachment = state.getValue(BellBlock.ATTACHMENT);
		return switch (attachment) {
			case FLOOR -> facing.getAxis() == clicked.getAxis();
			case SINGLE_WALL, DOUBLE_WALL -> facing.getAxis() != clicked.getAxis();
			case CEILING -> true;
		};
	}

	// Redstone dust only toggles between the dot and the full cross shape.
	private static boolean canToggleWire(Minecraft minecraft, RedStoneWireBlock wire, BlockState state, BlockPos pos) {
		// Both flags start true and are ANDed across the four horizontal sides, so dot stays true
		// only when no side connects and cross only when all four do. Any mixed shape gives false.
		// The candidate is the opposite shape with the current power copied in. After connections
		// are recomputed for this position, a result that differs from the current state means a
		// toggle would change something.
		boolean dot = true;
		boolean cross = true;
		for (Direction direction : Direction.Plane.HORIZONTAL) {
			RedstoneSide side = state.getValue(RedStoneWireBlock.PROPERTY_BY_DIRECTION.get(direction));
			dot &= !side.isConnected();
			cross &= side.isConnected();
		}

		if (!dot && !cross) {
			return false;
		}

		RedStoneWireBlockAccess access = (RedStoneWireBlockAccess) wire;
		BlockState candidate = cross ? wire.defaultBlockState() : access.blockmotion$getCrossState();
		candidate = candidate.setValue(RedStoneWireBlock.POWER, state.getValue(RedStoneWireBlock.POWER));
		return access.blockmotion$getConnectionState(minecraft.level, candidate, pos) != state;
	}

	/**
	 * The main hand is tested first and the off hand only if the main hand fails.
	 */
	private static boolean anyHand(Minecraft minecraft, StackPredicate predicate) {
		return predicate.test(minecraft.player.getMainHandItem()) || predicate.test(minecraft.player.getOffhandItem());
	}

	/**
	 * Same order as anyHand, but each test is also told which hand the stack came from.
	 */
	private static boolean handMatches(Minecraft minecraft, HandStackPredicate predicate) {
		return predicate.test(InteractionHand.MAIN_HAND, minecraft.player.getMainHandItem())
				|| predicate.test(InteractionHand.OFF_HAND, minecraft.player.getOffhandItem());
	}

	/**
	 * Takes one stack; used by anyHand and by method references such as ItemStack::isEmpty.
	 */
	@FunctionalInterface
	private interface StackPredicate {
		boolean test(ItemStack stack);
	}

	/**
	 * Takes the hand along with its stack; used by handMatches.
	 */
	@FunctionalInterface
	private interface HandStackPredicate {
		boolean test(InteractionHand hand, ItemStack stack);
	}
}

/*
 * When the 3D block particle option is on, each terrain particle becomes a small textured cube
 * that tumbles in flight and rolls along the ground. tick saves the orientation and position from
 * before the move and lets the base particle move. It then derives a spin from the distance
 * travelled and advances the orientation quaternion. extract and blockmotion$submitShadow both
 * interpolate position and orientation by the partial tick and shrink the cube late in its life.
 * extract emits six oriented quads into the particle render state, while the shadow path draws the
 * same cube as custom entity geometry in the shadow view.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.garlefen.blockmotion.BlockMotionConfig;
import io.github.garlefen.blockmotion.TerrainParticleShadowAccess;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4fc;
import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(TerrainParticle.class)
abstract class TerrainParticleMixin extends SingleQuadParticle implements TerrainParticleShadowAccess {
	/**
	 * Sine and cosine of 45 degrees, so (0, h, 0, h) is a quarter turn about Y and (±h, 0, 0, h) a
	 * quarter turn about X; these are the face base rotations.
	 */
	@Unique
	private static final float BLOCKMOTION_HALF_SQRT_TWO = 0.70710677F;

	/**
	 * Fraction of the lifetime after which the cube starts to shrink; see
	 * blockmotion$remainingScale.
	 */
	@Unique
	private static final float BLOCKMOTION_SHRINK_START = 0.70F;

	/**
	 * Per-tick spin multiplier while airborne; after 60 airborne ticks about 0.40 of the spin is
	 * left.
	 */
	@Unique
	private static final float BLOCKMOTION_AIR_ROTATION_RETENTION = 0.985F;

	/**
	 * Per-tick spin multiplier on the ground, and again whenever the particle did not move at all.
	 */
	@Unique
	private static final float BLOCKMOTION_GROUND_ROTATION_RETENTION = 0.62F;

	/**
	 * Cap, in radians per tick, on the launch spin computed as speed over size.
	 */
	@Unique
	private static final float BLOCKMOTION_MAX_ANGULAR_SPEED = 1.35F;

	/**
	 * Orientation at the end of the latest tick, in world axes.
	 */
	@Unique
	private final Quaternionf blockmotion$rotation = new Quaternionf();

	/**
	 * Orientation at the start of the latest tick; rendering slerps from here to
	 * blockmotion$rotation.
	 */
	@Unique
	private final Quaternionf blockmotion$previousRotation = new Quaternionf();

	/**
	 * Scratch output for the slerp, so no quaternion is allocated per frame.
	 */
	@Unique
	private final Quaternionf blockmotion$renderRotation = new Quaternionf();

	/**
	 * Scratch for the one-tick rotation step built from the angular values.
	 */
	@Unique
	private final Quaternionf blockmotion$deltaRotation = new Quaternionf();

	/**
	 * Spin in radians per tick about world X; the Y and Z fields follow the same rule.
	 */
	@Unique
	private float blockmotion$angularX;

	@Unique
	private float blockmotion$angularY;

	@Unique
	private float blockmotion$angularZ;

	/**
	 * Position before super.tick moves the particle, used to measure the distance travelled this
	 * tick.
	 */
	@Unique
	private double blockmotion$tickStartX;

	@Unique
	private double blockmotion$tickStartY;

	@Unique
	private double blockmotion$tickStartZ;

	/**
	 * Set after the first enabled tick even when the launch was too slow to give a spin, so the
	 * launch spin is computed only once.
	 */
	@Unique
	private boolean blockmotion$angularVelocityInitialized;

	/**
	 * Guards the one-time random pose, which extract or the shadow pass may trigger before the
	 * first tick.
	 */
	@Unique
	private boolean blockmotion$orientationInitialized;

	protected TerrainParticleMixin(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
		super(level, x, y, z, sprite);
	}

	@Override
	public void tick() {
		// With the option off, the spin state is not advanced and the particle behaves as the
		// plain flat quad.
		if (!BlockMotionConfig.threeDimensionalBlockParticles()) {
			super.tick();
			return;
		}

		blockmotion$ensureVoxelOrientation();
		// Copied before the step so rendering can interpolate across this tick.
		blockmotion$previousRotation.set(this.blockmotion$rotation);
		this.blockmotion$tickStartX = this.x;
		this.blockmotion$tickStartY = this.y;
		this.blockmotion$tickStartZ = this.z;

		// Runs before super.tick so the launch velocity xd, yd, zd is read before the base tick
		// runs.
		if (!this.blockmotion$angularVelocityInitialized) {
			blockmotion$initializeAngularVelocity();
			this.blockmotion$angularVelocityInitialized = true;
		}

		super.tick();

		// A particle removed during super.tick gets no further spin update.
		if (this.removed) {
			return;
		}

		float movedX = (float)(this.x - this.blockmotion$tickStartX);
		float movedY = (float)(this.y - this.blockmotion$tickStartY);
		float movedZ = (float)(this.z - this.blockmotion$tickStartZ);
		float horizontalMovement = Mth.sqrt(movedX * movedX + movedZ * movedZ);
		// quadSize serves as the rolling radius; the floor keeps the divisions below finite when
		// the size is zero.
		float radius = Math.max(this.quadSize, 1.0E-4F);

		// Grounded and sliding: X and Z spin blend toward rolling, Y spin decays; grounded and not
		// sliding: all decay quickly; airborne: slow decay keeps the launch tumble.
		if (this.onGround) {
			if (horizontalMovement > 1.0E-5F) {
				// Rolling without slipping: the axis is up × motion and the angle is distance over
				// radius; moving 0.05 along +X with quadSize 0.1 gives rollingZ = -0.5 and
				// rollingX = 0, and the lerp moves 55% of the way there.
				float rollingX = movedZ / radius;
				float rollingZ = -movedX / radius;
				this.blockmotion$angularX = Mth.lerp(0.55F, this.blockmotion$angularX, rollingX);
				this.blockmotion$angularY *= BLOCKMOTION_GROUND_ROTATION_RETENTION;
				this.blockmotion$angularZ = Mth.lerp(0.55F, this.blockmotion$angularZ, rollingZ);
			} else {
				this.blockmotion$angularX *= BLOCKMOTION_GROUND_ROTATION_RETENTION;
				this.blockmotion$angularY *= BLOCKMOTION_GROUND_ROTATION_RETENTION;
				this.blockmotion$angularZ *= BLOCKMOTION_GROUND_ROTATION_RETENTION;
			}
		} else {
			this.blockmotion$angularX *= BLOCKMOTION_AIR_ROTATION_RETENTION;
			this.blockmotion$angularY *= BLOCKMOTION_AIR_ROTATION_RETENTION;
			this.blockmotion$angularZ *= BLOCKMOTION_AIR_ROTATION_RETENTION;
		}

		// Stacks on the branch above, so a particle lying still on the ground keeps only 0.62 ×
		// 0.62 ≈ 0.38 of its spin per tick.
		if (Math.abs(movedY) < 1.0E-5F && horizontalMovement < 1.0E-5F) {
			this.blockmotion$angularX *= BLOCKMOTION_GROUND_ROTATION_RETENTION;
			this.blockmotion$angularY *= BLOCKMOTION_GROUND_ROTATION_RETENTION;
			this.blockmotion$angularZ *= BLOCKMOTION_GROUND_ROTATION_RETENTION;
		}

		// The three angles form one XYZ Euler step, which for small per-tick angles approximates a
		// turn about the angular vector.
		this.blockmotion$deltaRotation.rotationXYZ(
			this.blockmotion$angularX,
			this.blockmotion$angularY,
			this.blockmotion$angularZ
		);
		// Multiplying on the left applies the step about world axes, the ones the spin is derived in.
		// Normalising keeps float error from accumulating over many ticks into a non-unit quaternion.
		this.blockmotion$rotation.premul(this.blockmotion$deltaRotation).normalize();
	}

	@Unique
	private void blockmotion$ensureVoxelOrientation() {
		if (this.blockmotion$orientationInitialized) {
			return;
		}

		// Random angles up to 2π on each axis give every cube its own starting pose.
		this.blockmotion$rotation.rotationXYZ(
			this.random.nextFloat() * (float) (Math.PI * 2.0),
			this.random.nextFloat() * (float) (Math.PI * 2.0),
			this.random.nextFloat() * (float) (Math.PI * 2.0)
		);
		// previousRotation matches, so the first interpolated frame does not sweep in from
		// identity.
		this.blockmotion$previousRotation.set(this.blockmotion$rotation);
		this.blockmotion$orientationInitialized = true;
	}

	@Unique
	private void blockmotion$initializeAngularVelocity() {
		float velocityX = (float)this.xd;
		float velocityY = (float)this.yd;
		float velocityZ = (float)this.zd;
		float speed = Mth.sqrt(velocityX * velocityX + velocityY * velocityY + velocityZ * velocityZ);

		// With almost no launch speed the spin stays zero, and tick still marks it initialised.
		if (speed < 1.0E-5F) {
			return;
		}

		// (vz, ·, -vx) is up × velocity, the axis for rolling in the direction of travel; the Y
		// part adds a random twist of at most half the speed either way.
		float axisX = velocityZ;
		float axisY = (this.random.nextFloat() - 0.5F) * speed;
		float axisZ = -velocityX;

		// Reached only when the launch is nearly vertical and the random twist is near zero; a
		// fully random axis is used instead.
		if (Math.abs(axisX) + Math.abs(axisY) + Math.abs(axisZ) < 1.0E-5F) {
			axisX = this.random.nextFloat() - 0.5F;
			axisY = this.random.nextFloat() - 0.5F;
			axisZ = this.random.nextFloat() - 0.5F;
		}

		float inverseLength = Mth.invSqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
		// Example: speed 0.2 with quadSize 0.1 gives 2.0, which is capped to 1.35; a random factor
		// of 0.8 then gives 1.08 rad per tick along the normalised axis.
		float angularSpeed = Math.min(speed / Math.max(this.quadSize, 1.0E-4F), BLOCKMOTION_MAX_ANGULAR_SPEED);
		angularSpeed *= 0.75F + this.random.nextFloat() * 0.25F;
		this.blockmotion$angularX = axisX * inverseLength * angularSpeed;
		this.blockmotion$angularY = axisY * inverseLength * angularSpeed;
		this.blockmotion$angularZ = axisZ * inverseLength * angularSpeed;
	}

	@Override
	public void extract(QuadParticleRenderState renderState, Camera camera, float partialTickTime) {
		// Same fallback as tick: the plain flat quad is extracted instead.
		if (!BlockMotionConfig.threeDimensionalBlockParticles()) {
			super.extract(renderState, camera, partialTickTime);
			return;
		}

		blockmotion$ensureVoxelOrientation();
		// Base size times the configured multiplier times the end-of-life shrink; it is the cube's
		// half-width, matching the ±1 shadow cube scaled by the same value.
		float scale = this.getQuadSize(partialTickTime)
			* BlockMotionConfig.threeDimensionalBlockParticleSize()
			* blockmotion$remainingScale(partialTickTime);

		// Zero once the shrink completes, so nothing is emitted in the final moment.
		if (scale <= 0.0F) {
			return;
		}

		Vec3 cameraPosition = camera.position();
		// Interpolated between the previous and current tick positions, relative to the camera.
		float x = (float)(Mth.lerp(partialTickTime, this.xo, this.x) - cameraPosition.x());
		float y = (float)(Mth.lerp(partialTickTime, this.yo, this.y) - cameraPosition.y());
		float z = (float)(Mth.lerp(partialTickTime, this.zo, this.z) - cameraPosition.z());
		// The result goes into blockmotion$renderRotation and previousRotation is not modified, so
		// every frame within one tick starts from the same pose.
		Quaternionf rotation = this.blockmotion$previousRotation.slerp(
			this.blockmotion$rotation,
			partialTickTime,
			this.blockmotion$renderRotation
		);
		float qx = rotation.x;
		float qy = rotation.y;
		float qz = rotation.z;
		float qw = rotation.w;

		// Columns of the rotation matrix: the world directions of the cube's local X, Y and Z
		// axes, used to push each face centre out by scale.
		float xAxisX = 1.0F - 2.0F * (qy * qy + qz * qz);
		float xAxisY = 2.0F * (qx * qy + qz * qw);
		float xAxisZ = 2.0F * (qx * qz - qy * qw);
		float yAxisX = 2.0F * (qx * qy - qz * qw);
		float yAxisY = 1.0F - 2.0F * (qx * qx + qz * qz);
		float yAxisZ = 2.0F * (qy * qz + qx * qw);
		float zAxisX = 2.0F * (qx * qz + qy * qw);
		float zAxisY = 2.0F * (qy * qz - qx * qw);
		float zAxisZ = 1.0F - 2.0F * (qx * qx + qy * qy);

		int color = ARGB.colorFromFloat(this.alpha, this.rCol, this.gCol, this.bCol);
		int light = this.getLightCoords(partialTickTime);
		Layer layer = this.getLayer();
		float u0 = this.getU0();
		float u1 = this.getU1();
		float v0 = this.getV0();
		float v1 = this.getV1();

		// Faces in order: ±Z with the identity or a half turn about Y, ±X with quarter turns about
		// Y, ±Y with quarter turns about X; each base turn carries local +Z onto that face's
		// outward axis.
		blockmotion$addFace(
			renderState,
			layer,
			x + zAxisX * scale,
			y + zAxisY * scale,
			z + zAxisZ * scale,
			qx,
			qy,
			qz,
			qw,
			scale,
			u0,
			u1,
			v0,
			v1,
			color,
			light,
			0.0F,
			0.0F,
			0.0F,
			1.0F
		);
		blockmotion$addFace(
			renderState,
			layer,
			x - zAxisX * scale,
			y - zAxisY * scale,
			z - zAxisZ * scale,
			qx,
			qy,
			qz,
			qw,
			scale,
			u0,
			u1,
			v0,
			v1,
			color,
			light,
			0.0F,
			1.0F,
			0.0F,
			0.0F
		);
		blockmotion$addFace(
			renderState,
			layer,
			x + xAxisX * scale,
			y + xAxisY * scale,
			z + xAxisZ * scale,
			qx,
			qy,
			qz,
			qw,
			scale,
			u0,
			u1,
			v0,
			v1,
			color,
			light,
			0.0F,
			BLOCKMOTION_HALF_SQRT_TWO,
			0.0F,
			BLOCKMOTION_HALF_SQRT_TWO
		);
		blockmotion$addFace(
			renderState,
			layer,
			x - xAxisX * scale,
			y - xAxisY * scale,
			z - xAxisZ * scale,
			qx,
			qy,
			qz,
			qw,
			scale,
			u0,
			u1,
			v0,
			v1,
			color,
			light,
			0.0F,
			-BLOCKMOTION_HALF_SQRT_TWO,
			0.0F,
			BLOCKMOTION_HALF_SQRT_TWO
		);
		blockmotion$addFace(
			renderState,
			layer,
			x + yAxisX * scale,
			y + yAxisY * scale,
			z + yAxisZ * scale,
			qx,
			qy,
			qz,
			qw,
			scale,
			u0,
			u1,
			v0,
			v1,
			color,
			light,
			-BLOCKMOTION_HALF_SQRT_TWO,
			0.0F,
			0.0F,
			BLOCKMOTION_HALF_SQRT_TWO
		);
		blockmotion$addFace(
			renderState,
			layer,
			x - yAxisX * scale,
			y - yAxisY * scale,
			z - yAxisZ * scale,
			qx,
			qy,
			qz,
			qw,
			scale,
			u0,
			u1,
			v0,
			v1,
			color,
			light,
			BLOCKMOTION_HALF_SQRT_TWO,
			0.0F,
			0.0F,
			BLOCKMOTION_HALF_SQRT_TWO
		);
	}

	@Override
	public void blockmotion$submitShadow(
		SubmitNodeCollector submitNodeCollector,
		Camera camera,
		Matrix4fc shadowModelView,
		float partialTickTime
	) {
		// With the option off nothing is submitted, so flat particles cast no shadow here.
		if (!BlockMotionConfig.threeDimensionalBlockParticles()) {
			return;
		}

		blockmotion$ensureVoxelOrientation();
		// Same scale, position and pose as extract, so the shadow matches the visible cube.
		float scale = this.getQuadSize(partialTickTime)
			* BlockMotionConfig.threeDimensionalBlockParticleSize()
			* blockmotion$remainingScale(partialTickTime);

		if (scale <= 0.0F) {
			return;
		}

		Vec3 cameraPosition = camera.position();
		float x = (float)(Mth.lerp(partialTickTime, this.xo, this.x) - cameraPosition.x());
		float y = (float)(Mth.lerp(partialTickTime, this.yo, this.y) - cameraPosition.y());
		float z = (float)(Mth.lerp(partialTickTime, this.zo, this.z) - cameraPosition.z());
		Quaternionf rotation = this.blockmotion$previousRotation.slerp(
			this.blockmotion$rotation,
			partialTickTime,
			this.blockmotion$renderRotation
		);
		// A fresh stack seeded with the shadow view; the normal matrix takes the 3x3 part of the
		// same matrix.
		PoseStack poseStack = new PoseStack();

		poseStack.last().pose().set(shadowModelView);
		poseStack.last().normal().set(shadowModelView);
		poseStack.translate(x, y, z);
		poseStack.mulPose(rotation);
		// The ±1 unit-cube vertices become ±scale here.
		poseStack.scale(scale, scale, scale);

		// Read into locals now; the lambda captures these values, not the particle's fields,
		// whenever the collector invokes it.
		float u0 = this.getU0();
		float u1 = this.getU1();
		float v0 = this.getV0();
		float v1 = this.getV1();
		int color = ARGB.colorFromFloat(this.alpha, this.rCol, this.gCol, this.bCol);
		int light = this.getLightCoords(partialTickTime);
		// Translucent layers use the translucent entity type, the rest use cutout, both sampling
		// the block atlas.
		RenderType renderType = this.getLayer().translucent()
			? RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS, false)
			: RenderTypes.entityCutout(TextureAtlas.LOCATION_BLOCKS, false);

		submitNodeCollector.submitCustomGeometry(poseStack, renderType, (pose, buffer) ->
			blockmotion$renderShadowCube(pose, buffer, u0, u1, v0, v1, color, light)
		);
	}

	@Unique
	private static void blockmotion$renderShadowCube(
		PoseStack.Pose pose,
		VertexConsumer buffer,
		float u0,
		float u1,
		float v0,
		float v1,
		int color,
		int light
	) {
		// Six faces of four vertices each, in the order +Z, -Z, +X, -X, +Y, -Y; every face maps
		// the full sprite rectangle u0..u1, v0..v1 and carries its outward normal.
		blockmotion$shadowVertex(buffer, pose, 1.0F, -1.0F, 1.0F, u1, v1, color, light, 0.0F, 0.0F, 1.0F);
		blockmotion$shadowVertex(buffer, pose, 1.0F, 1.0F, 1.0F, u1, v0, color, light, 0.0F, 0.0F, 1.0F);
		blockmotion$shadowVertex(buffer, pose, -1.0F, 1.0F, 1.0F, u0, v0, color, light, 0.0F, 0.0F, 1.0F);
		blockmotion$shadowVertex(buffer, pose, -1.0F, -1.0F, 1.0F, u0, v1, color, light, 0.0F, 0.0F, 1.0F);

		blockmotion$shadowVertex(buffer, pose, -1.0F, -1.0F, -1.0F, u1, v1, color, light, 0.0F, 0.0F, -1.0F);
		blockmotion$shadowVertex(buffer, pose, -1.0F, 1.0F, -1.0F, u1, v0, color, light, 0.0F, 0.0F, -1.0F);
		blockmotion$shadowVertex(buffer, pose, 1.0F, 1.0F, -1.0F, u0, v0, color, light, 0.0F, 0.0F, -1.0F);
		blockmotion$shadowVertex(buffer, pose, 1.0F, -1.0F, -1.0F, u0, v1, color, light, 0.0F, 0.0F, -1.0F);

		blockmotion$shadowVertex(buffer, pose, 1.0F, -1.0F, -1.0F, u1, v1, color, light, 1.0F, 0.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, 1.0F, 1.0F, -1.0F, u1, v0, color, light, 1.0F, 0.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, 1.0F, 1.0F, 1.0F, u0, v0, color, light, 1.0F, 0.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, 1.0F, -1.0F, 1.0F, u0, v1, color, light, 1.0F, 0.0F, 0.0F);

		blockmotion$shadowVertex(buffer, pose, -1.0F, -1.0F, 1.0F, u1, v1, color, light, -1.0F, 0.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, -1.0F, 1.0F, 1.0F, u1, v0, color, light, -1.0F, 0.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, -1.0F, 1.0F, -1.0F, u0, v0, color, light, -1.0F, 0.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, -1.0F, -1.0F, -1.0F, u0, v1, color, light, -1.0F, 0.0F, 0.0F);

		blockmotion$shadowVertex(buffer, pose, 1.0F, 1.0F, 1.0F, u1, v1, color, light, 0.0F, 1.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, 1.0F, 1.0F, -1.0F, u1, v0, color, light, 0.0F, 1.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, -1.0F, 1.0F, -1.0F, u0, v0, color, light, 0.0F, 1.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, -1.0F, 1.0F, 1.0F, u0, v1, color, light, 0.0F, 1.0F, 0.0F);

		blockmotion$shadowVertex(buffer, pose, 1.0F, -1.0F, -1.0F, u1, v1, color, light, 0.0F, -1.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, 1.0F, -1.0F, 1.0F, u1, v0, color, light, 0.0F, -1.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, -1.0F, -1.0F, 1.0F, u0, v0, color, light, 0.0F, -1.0F, 0.0F);
		blockmotion$shadowVertex(buffer, pose, -1.0F, -1.0F, -1.0F, u0, v1, color, light, 0.0F, -1.0F, 0.0F);
	}

	@Unique
	private static void blockmotion$shadowVertex(
		VertexConsumer buffer,
		PoseStack.Pose pose,
		float x,
		float y,
		float z,
		float u,
		float v,
		int color,
		int light,
		float normalX,
		float normalY,
		float normalZ
	) {
		// Position and normal are both transformed by the pose; NO_OVERLAY keeps the entity
		// overlay texture from tinting the cube.
		buffer.addVertex(pose, x, y, z)
			.setColor(color)
			.setUv(u, v)
			.setOverlay(OverlayTexture.NO_OVERLAY)
			.setLight(light)
			.setNormal(pose, normalX, normalY, normalZ);
	}

	@Unique
	private float blockmotion$remainingScale(float partialTickTime) {
		// max(lifetime, 1) prevents division by zero for a zero lifetime.
		float normalizedAge = (this.age + partialTickTime) / Math.max(this.lifetime, 1);
		// Example: lifetime 20, age 17 and partial 0 give normalizedAge 0.85 and progress 0.5, so
		// the scale is 0.5; below 70% of the lifetime it stays 1, and at the end it reaches 0.
		float shrinkProgress = Mth.clamp(
			(normalizedAge - BLOCKMOTION_SHRINK_START) / (1.0F - BLOCKMOTION_SHRINK_START),
			0.0F,
			1.0F
		);
		// Smoothstep, so the shrink starts and ends with zero slope instead of a sudden change in
		// speed.
		float smoothProgress = shrinkProgress * shrinkProgress * (3.0F - 2.0F * shrinkProgress);
		return 1.0F - smoothProgress;
	}

	// Multiplies the particle rotation by the face's base rotation (bx, by, bz, bw) to orient each cube face.
	@Unique
	private void blockmotion$addFace(
		QuadParticleRenderState renderState,
		Layer layer,
		float x,
		float y,
		float z,
		float qx,
		float qy,
		float qz,
		float qw,
		float scale,
		float u0,
		float u1,
		float v0,
		float v1,
		int color,
		int light,
		float bx,
		float by,
		float bz,
		float bw
	) {
		// Hamilton product q·b: the base turn acts first in the cube's local frame, and the
		// particle orientation is applied after it.
		float faceX = qw * bx + qx * bw + qy * bz - qz * by;
		float faceY = qw * by - qx * bz + qy * bw + qz * bx;
		float faceZ = qw * bz + qx * by - qy * bx + qz * bw;
		float faceW = qw * bw - qx * bx - qy * by - qz * bz;

		renderState.add(
			layer,
			x,
			y,
			z,
			faceX,
			faceY,
			faceZ,
			faceW,
			scale,
			u0,
			u1,
			v0,
			v1,
			color,
			light
		);
	}
}

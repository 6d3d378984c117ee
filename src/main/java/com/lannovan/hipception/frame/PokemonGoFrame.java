/*
 * Renders a photo frame: a full-screen asset bitmap with a ball count, its shadow, and a
 * name-and-CP label drawn over it on a three-piece background. activate loads the frame bitmap
 * into the given output texture, records the bitmap's size, then calls reloadExtra, which rebuilds
 * the six overlay textures and sizes their quads from that size. draw renders the base texture,
 * then each overlay: crossBuffer combines the passed cubeBuffer with the overlay's own quad into
 * one shared scratch buffer, which is then drawn. The name, CP and ball count persist in shared
 * preferences, and deactivate frees the overlay textures.
 */
package com.lannovan.hipception.frame;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.dataobject.FrameData;
import com.lannovan.hipception.dataobject.MutableFloat;
import com.lannovan.hipception.fragment.dialog.frameedit.PokemonGoFrameEditDialogFragment;
import com.lannovan.hipception.glsl.GLSLProgramNormal;
import com.lannovan.hipception.glsl.OpenGlUtils;
import com.lannovan.hipception.glsl.TextureUtils;
import com.lannovan.hipception.glsl.VertexUtils;
import com.lannovan.sharedlib.utils.BitmapUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PokemonGoFrame extends BaseFrame {

    /**
     * Each overlay quad buffer starts as a copy of VertexUtils.CUBE in init and is regenerated by
     * reloadExtra whenever the text or bitmap size changes.
     */
    private FloatBuffer mGLPokeBallCountCubeBuffer;
    private FloatBuffer mGLPokeBallCountShadowCubeBuffer;
    private FloatBuffer mGLMonsterNameCubeBuffer;
    private FloatBuffer mGLMonsterNameBGLeftCubeBuffer;
    private FloatBuffer mGLMonsterNameBGMiddleCubeBuffer;
    private FloatBuffer mGLMonsterNameBGRightCubeBuffer;

    /**
     * Scratch buffer shared by every overlay draw; each crossBuffer call overwrites it just before
     * its draw, so the draws must stay strictly sequential.
     */
    private FloatBuffer mGLTargetCubeBuffer;

    public static final String filename = "frame_pokemon_go.png";
    /**
     * Slot 0 is the ball count, 1 its shadow, 2 the name and CP text, and 3 to 5 the left, middle
     * and right background pieces; slot 0 doubles as the flag for whether the whole set is
     * allocated.
     */
    private int textureIds[] = new int[6];

    public PokemonGoFrame(FrameData data) {
        super(data);
        init();
    }

    public PokemonGoFrame(FrameData data, int screenWidth, int screenHeight) {
        super(data, screenWidth, screenHeight);
        init();
    }

    /**
     * Falls back to "HipsterChu" when nothing has been saved; a new value set here only appears on
     * screen after reloadExtra regenerates the textures.
     */
    public static String getMonsterName() {
        return getSharedPreferences().getString("pokemon_go_monster_name", "HipsterChu");
    }

    public static void setMonsterName(String value) {
        SharedPreferences.Editor editor = BaseFrame.getSharedPreferencesEditor();
        editor.putString("pokemon_go_monster_name", value);
        editor.apply();
    }

    public static int getMonsterCP() {
        return getSharedPreferences().getInt("pokemon_go_monster_cp", 85);
    }

    public static void setMonsterCP(int value) {
        SharedPreferences.Editor editor = BaseFrame.getSharedPreferencesEditor();
        editor.putInt("pokemon_go_monster_cp", value);
        editor.apply();
    }

    public static int getPokeBallCount() {
        return getSharedPreferences().getInt("pokemon_go_pokeball_count", 125);
    }

    public static void setPokeBallCount(int value) {
        SharedPreferences.Editor editor = BaseFrame.getSharedPreferencesEditor();
        editor.putInt("pokemon_go_pokeball_count", value);
        editor.apply();
    }

    private void init() {

        // Four bytes per float, in a direct buffer with native byte order so OpenGL can read it.
        mGLPokeBallCountCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLPokeBallCountCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLPokeBallCountShadowCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLPokeBallCountShadowCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLMonsterNameCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLMonsterNameCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLMonsterNameBGLeftCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLMonsterNameBGLeftCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLMonsterNameBGMiddleCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLMonsterNameBGMiddleCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLMonsterNameBGRightCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLMonsterNameBGRightCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLTargetCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTargetCubeBuffer.put(VertexUtils.CUBE).position(0);

        // Marks every slot as unallocated, so the first deactivate or reloadExtra skips
        // glDeleteTextures.
        TextureUtils.setNoTexture(textureIds);
    }

    @Override
    public void activate(int outputTextureId, int screenWidth, int screenHeight) {
        super.activate(outputTextureId, screenWidth, screenHeight);

        // The bitmap's width and height are stored before reloadExtra runs, because its aspect
        // correction divides by them.
        Bitmap generatedBitmap = getFrameBitmap(screenWidth, screenHeight);
        setFrameBitmapWidth(generatedBitmap.getWidth());
        setFrameBitmapHeight(generatedBitmap.getHeight());

        // First, populate texture output
        OpenGlUtils.loadTextureToCreatedTextureId(generatedBitmap, outputTextureId);

        // Then, create textures for the text and its backgrounds
        reloadExtra();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Only slot 0 is checked, since reloadExtra always fills all six slots together.
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }
    }

    @Override
    public void draw(GLSLProgramNormal program, int textureId,
                     FloatBuffer cubeBuffer, FloatBuffer textureCubeBuffer) {

        // Order sets stacking: the base frame first, the shadow before the count so the count lies
        // on top, and the background pieces before the name text.
        program.switchTo();
        program.draw(textureId, cubeBuffer, textureCubeBuffer);

        crossBuffer(cubeBuffer, mGLPokeBallCountShadowCubeBuffer, mGLTargetCubeBuffer);
        program.draw(textureIds[1], mGLTargetCubeBuffer, textureCubeBuffer);

        crossBuffer(cubeBuffer, mGLPokeBallCountCubeBuffer, mGLTargetCubeBuffer);
        program.draw(textureIds[0], mGLTargetCubeBuffer, textureCubeBuffer);

        crossBuffer(cubeBuffer, mGLMonsterNameBGLeftCubeBuffer, mGLTargetCubeBuffer);
        program.draw(textureIds[3], mGLTargetCubeBuffer, textureCubeBuffer);

        crossBuffer(cubeBuffer, mGLMonsterNameBGMiddleCubeBuffer, mGLTargetCubeBuffer);
        program.draw(textureIds[4], mGLTargetCubeBuffer, textureCubeBuffer);

        crossBuffer(cubeBuffer, mGLMonsterNameBGRightCubeBuffer, mGLTargetCubeBuffer);
        program.draw(textureIds[5], mGLTargetCubeBuffer, textureCubeBuffer);

        crossBuffer(cubeBuffer, mGLMonsterNameCubeBuffer, mGLTargetCubeBuffer);
        program.draw(textureIds[2], mGLTargetCubeBuffer, textureCubeBuffer);
    }

    @Override
    public DialogFragment getEditFragment() {
        return PokemonGoFrameEditDialogFragment.newInstance();
    }

    @Override
    public Bitmap getFrameBitmap(int screenWidth, int screenHeight) {
        return BitmapUtils.getInstance().loadBitmapFromAssets(filename, screenWidth, screenHeight);
    }

    @Override
    public void reloadExtra() {
        super.reloadExtra();

        // Deletes the previous set first, so repeated reloads, such as after an edit, do not leave
        // old textures allocated.
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }

        // Each texture call overwrites widthRatio.value, so every width is read straight after the
        // call that set it.
        MutableFloat widthRatio = new MutableFloat(0f);

        // PokeBall Count
        textureIds[0] = TextureUtils.genTextureWithText(
                getPokeBallCount() + "",
                Color.WHITE,
                32f,
                true,
                widthRatio
        );
        // Fix aspect ratio
        float finalWidth = widthRatio.value * getFrameBitmapHeight() / getFrameBitmapWidth();
        // The width argument multiplies the corrected ratio by the height scale; e.g. ratio 2 on a
        // 1080x1920 bitmap gives finalWidth = 2 * 1920 / 1080 ≈ 3.56, so the quad is about 0.204
        // wide and 0.0573 high.
        VertexUtils.genVertexBuffer(0.23f, -0.932f, finalWidth * 0.0573f, 0.0573f,
                mGLPokeBallCountCubeBuffer);

        // PokeBall Count - Shadow
        textureIds[1] = TextureUtils.genTextureWithText(
                getPokeBallCount() + "",
                Color.BLACK,
                32f,
                true,
                widthRatio
        );
        // Fix aspect ratio
        float finalWidthShadow = widthRatio.value * getFrameBitmapHeight() / getFrameBitmapWidth();
        // The shadow uses the same text and size, shifted 0.0018 right and 0.001 down from the
        // count, so a thin black edge shows beneath the white text.
        VertexUtils.genVertexBuffer(0.2318f, -0.933f, finalWidthShadow * 0.0573f, 0.0573f,
                mGLPokeBallCountShadowCubeBuffer);

        // Monster Name + CP
        textureIds[2] = TextureUtils.genPokemonMonsterNameCPTexture(
                getMonsterName(),
                getMonsterCP() + "",
                Color.WHITE,
                widthRatio
        );
        // Fix aspect ratio
        float finalWidthMonsterName = widthRatio.value * getFrameBitmapHeight() / getFrameBitmapWidth();
        float monsterNameScale = 0.0773f;
        // Half the label width, negated, centres the label on x = 0; e.g. a corrected ratio of 4
        // gives width 0.3092 and cubeX -0.1546.
        float cubeX = finalWidthMonsterName * monsterNameScale / 2f * (-1f);
        float cubeY = 0.57f;
        VertexUtils.genVertexBuffer(cubeX, cubeY, finalWidthMonsterName * monsterNameScale,
                monsterNameScale, mGLMonsterNameCubeBuffer);

        // The background pieces are loaded again from assets on every reload; only their quads
        // depend on the name's width.
        textureIds[3] = OpenGlUtils.loadTexture(
                BitmapUtils.getInstance().loadBitmapFromAssets("pokemon_monster_name_left_bg.png"),
                OpenGlUtils.NO_TEXTURE,
                true
        );
        textureIds[4] = OpenGlUtils.loadTexture(
                BitmapUtils.getInstance().loadBitmapFromAssets("pokemon_monster_name_middle_bg.png"),
                OpenGlUtils.NO_TEXTURE,
                true
        );
        textureIds[5] = OpenGlUtils.loadTexture(
                BitmapUtils.getInstance().loadBitmapFromAssets("pokemon_monster_name_right_bg.png"),
                OpenGlUtils.NO_TEXTURE,
                true
        );
        // The left cap sits 0.12 left of the text start, the middle spans exactly the text width,
        // and the right cap starts where the text ends, so the background stretches with the name;
        // its 0.12 height at y 0.55 frames the 0.0773-high text at y 0.57.
        VertexUtils.genVertexBuffer(cubeX - .12f, 0.55f, .12f, .12f, mGLMonsterNameBGLeftCubeBuffer);
        VertexUtils.genVertexBuffer(cubeX, 0.55f, finalWidthMonsterName * monsterNameScale, .12f, mGLMonsterNameBGMiddleCubeBuffer);
        VertexUtils.genVertexBuffer(cubeX + finalWidthMonsterName * monsterNameScale, 0.55f, .12f, .12f, mGLMonsterNameBGRightCubeBuffer);

    }
}

/*
 * Builds a sphere mesh whose texture coordinates sample a single fisheye image. generateGeometry
 * lays out a latitude-longitude grid of vertices and triangle indices, then rotates each grid
 * direction by the lens yaw, roll and pitch and projects it through the lens model into image
 * coordinates. The constructors build the whole mesh once; setLens later replaces only the texture
 * coordinate buffer.
 */
package com.melsatra.insta360.sdk.render.fisheye;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import com.melsatra.insta360.arutils.lens.Lens;
import com.melsatra.insta360.arutils.log.Logger;

import org.rajawali3d.Object3D;
import org.rajawali3d.cameras.Camera;
import org.rajawali3d.materials.Material;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector3;

public class FishEyeSphere extends Object3D {

    public static float minValue = Float.MIN_VALUE;
    public static float maxValue = Float.MAX_VALUE;

    private final float PI = 3.1415927F;

    private Lens lens;
    private boolean hasTexCoords;
    private boolean hasColors;
    private int slices;
    private int stacks;
    private float radius;
    private boolean needRotate;

    public FishEyeSphere(float radius, int segments, int rings, boolean hasTexCoords, boolean hasColors, Lens lens, boolean needRotate) {
        this.lens = lens;
        this.radius = radius;
        // Integer division: 64 segments give 32 slices, so the grid has half as many columns as
        // segments.
        this.slices = (segments / 2);
        this.stacks = rings;
        this.needRotate = needRotate;
        this.hasTexCoords = hasTexCoords;
        this.hasColors = hasColors;
        generateGeometry(false);
    }

    public FishEyeSphere(float radius, int segments, int rings, Lens lens) {
        this(radius, segments, rings, true, false, lens, false);
    }

    public FishEyeSphere(float radius, int segments, int rings, Lens lens, boolean needRotate) {
        this(radius, segments, rings, true, false, lens, needRotate);
    }

    @Override
    public void render(Camera camera, Matrix4 projMatrix, Matrix4 vMatrix, Matrix4 pMatrix,
            Material parentMaterial) {
        super.render(camera, projMatrix, vMatrix, pMatrix, parentMaterial);
    }

    @Override
    public void render(Camera camera, Matrix4 projMatrix, Matrix4 vMatrix, Matrix4 parentMatrix,
            Matrix4 materialMatrix, Material parentMaterial) {
        super.render(camera, projMatrix, vMatrix, parentMatrix, materialMatrix, parentMaterial);
    }

    /**
     * A null lens is ignored; otherwise only texture coordinates are recomputed, which needs
     * hasTexCoords to be true because the buffer update reads that array.
     */
    public void setLens(Lens lens) {
        if (lens != null) {
            this.lens = lens;
            generateGeometry(true);
        }
    }

    protected void generateGeometry(boolean updateTexCoordBuffer) {
        // One extra vertex per ring and per column closes the seam and the poles: 4 slices and 3
        // stacks give 5 * 4 = 20 vertices. The index count allows one triangle per cell in the
        // first and last rings and two elsewhere, so the same sizes give (4 + 4 + 8) * 3 = 48.
        int numVertices = (this.slices + 1) * (this.stacks + 1);
        int numIndices = this.slices * 2 * (this.stacks - 1) * 3;

        float[] vertices = new float[numVertices * 3];
        float[] normals = new float[numVertices * 3];
        int[] indices = new int[numIndices];

        int vIndex = 0;
        int iIndex = 0;
        float invRadius = 1.0F / this.radius;
        Logger.log("FishEyeSphere", "lens:" + lens.toString());
        for (int i = 0; i <= this.stacks; i++) {
            // Latitude runs from 0 at i = 0 to pi at i = stacks; with the sign flip when stored,
            // the first ring sits at +radius on Y and the last at -radius.
            float latRads = this.PI * i / this.stacks;
            float y = -this.radius * (float) Math.cos(latRads);
            float out = this.radius * (float) Math.sin(latRads);

            for (int j = 0; j <= this.slices; j++) {
                float longRads = 2.0F * this.PI * j / this.slices;
                float x = (float) Math.cos(longRads) * out;
                float z = (float) Math.sin(longRads) * out;

                vertices[vIndex] = x;
                normals[(vIndex++)] = (x * invRadius);
                vertices[vIndex] = (-y);
                normals[(vIndex++)] = (y * invRadius);
                vertices[vIndex] = z;
                normals[(vIndex++)] = (z * invRadius);
                if ((j > 0) && (i > 0)) {
                    // Indices address the flat vertex array, where ring i starts at (slices + 1) *
                    // i; each cell joins the current vertex with its left, upper-left and upper
                    // neighbours.
                    int ip = (this.slices + 1) * i;
                    int jp = j;
                    int prev = (this.slices + 1) * i + j - 1;
                    int prevAbove = (this.slices + 1) * (i - 1) + j - 1;
                    int above = (this.slices + 1) * (i - 1) + j;

                    // the first and last rings are closed with single triangles
                    if (i == this.stacks) {
                        indices[(iIndex++)] = (ip + jp);
                        indices[(iIndex++)] = prevAbove;
                        indices[(iIndex++)] = above;
                    } else if (i == 1) {
                        indices[(iIndex++)] = (ip + jp);
                        indices[(iIndex++)] = prev;
                        indices[(iIndex++)] = prevAbove;
                    } else {
                        indices[(iIndex++)] = (ip + jp);
                        indices[(iIndex++)] = prev;
                        indices[(iIndex++)] = prevAbove;
                        indices[(iIndex++)] = (ip + jp);
                        indices[(iIndex++)] = prevAbove;
                        indices[(iIndex++)] = above;
                    }
                }
            }
        }

        float[] texCoords = null;
        if (this.hasTexCoords) {
            texCoords = new float[(this.stacks + 1) * (this.slices + 1) * 2];
            int t = 0;
            // The order of rotations matters: a fixed -90 degrees about Y, then the negated lens
            // yaw, roll and pitch in that order, and an extra 90 degrees about Z when needRotate
            // is set.
            Matrix4 rotateMatrix = new Matrix4();
            rotateMatrix.rotate(Vector3.Y, -90.0D);
            rotateMatrix.rotate(Vector3.Y, -lens.getYaw());
            rotateMatrix.rotate(Vector3.Z, -lens.getRoll());
            rotateMatrix.rotate(Vector3.X, -lens.getPitch());
            if (needRotate) {
                Logger.log("xym", "needRotate true");
                rotateMatrix.rotate(Vector3.Z, 90.0D);
            } else {
                Logger.log("xym", "needRotate false ");
            }
            for (int i = 0; i <= this.stacks; i++) {
                double latitude = (double) i / this.stacks * 3.1415927410125732D;
                double latitudeCos = Math.cos(latitude);
                double latitudeSin = Math.sin(latitude);
                for (int j = 0; j <= this.slices; j++) {
                    double longitude = (double) j / this.slices * 6.2831854820251465D;
                    double longitudeCos = Math.cos(longitude);
                    double longitudeSin = Math.sin(longitude);
                    // Unit direction for this grid point, with latitude measured from the +Z axis.
                    double x = longitudeCos * latitudeSin;
                    double y = longitudeSin * latitudeSin;
                    double z = latitudeCos;
                    Vector3 sphereVector = new Vector3(x, y, z);

                    rotateMatrix.rotateVector(sphereVector);

                    // project the rotated direction onto the fisheye image
                    double r = Math.atan2(Math.sqrt(sphereVector.x * sphereVector.x + sphereVector.y * sphereVector.y), sphereVector.z);
                    // r is the angle from +Z in radians, turned into degrees for angleToRadius;
                    // dividing by the value at half the field of view makes a direction at exactly
                    // fov / 2 come out as 1, which getRadius then scales, so it lands on the
                    // circle of that radius around the centre.
                    r = lens.angleToRadius(r / 3.141592653589793D * 180.0D);
                    r /= lens.angleToRadius((double) (lens.getFov() / 2));
                    r *= lens.getRadius();
                    // The polar angle around Z is kept from the rotated direction, so u and v are
                    // the centre plus r along that angle.
                    double theta = Math.atan2(sphereVector.y, sphereVector.x);
                    double u = r * Math.cos(theta) + lens.getCenterX();
                    double v = r * Math.sin(theta) + lens.getCenterY();

                    // Dividing by the image size gives texture coordinates where the full image
                    // spans 0 to 1.
                    texCoords[(t++)] = ((float) u / lens.getWidth());
                    texCoords[(t++)] = ((float) v / lens.getHeight());
                }
            }
        }

        float[] colors = null;

        if (this.hasColors) {
            // Each vertex gets opaque red as RGBA.
            colors = new float[numVertices * 4];
            for (int i = 0; i < colors.length; i += 4) {
                colors[i] = 1.0F;
                colors[(i + 1)] = 0.0F;
                colors[(i + 2)] = 0.0F;
                colors[(i + 3)] = 1.0F;
            }
        }
        // This path only swaps the texture coordinate buffer; the vertices, normals and indices
        // computed above are discarded, so the mesh keeps its original shape.
        if (updateTexCoordBuffer) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(texCoords);
            mGeometry.changeBufferData(mGeometry.getTexCoordBufferInfo(), buffer, 0);
        } else {
            setData(vertices, normals, texCoords, colors, indices, true);
        }
    }
}

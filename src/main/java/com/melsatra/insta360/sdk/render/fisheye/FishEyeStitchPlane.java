/*
 * Builds a flat grid mesh that unrolls part of a fisheye image into a strip spanning 180 degrees
 * plus the lens extra angle across and 180 degrees down, with longitude linear in rows and
 * latitude linear in columns. generateGeometry places the grid in the plane chosen by axis, maps
 * each grid point to a direction, rotates it by the lens angles and projects it through the lens
 * model to texture coordinates. The plane width follows the extra angle, so setLens recomputes it
 * and replaces both the vertex and texture coordinate buffers.
 */
package com.melsatra.insta360.sdk.render.fisheye;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import com.melsatra.insta360.arutils.lens.Lens;
import com.melsatra.insta360.arutils.log.Logger;

import org.rajawali3d.Object3D;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Axis;
import org.rajawali3d.math.vector.Vector3;

public class FishEyeStitchPlane extends Object3D {

    private final float PI = 3.1415927F;

    protected float width;

    protected float height;

    protected int rows;

    protected int columns;

    private Lens lens;
    private Axis axis;
    private boolean hasTexCoords;
    private boolean hasColors;
    protected int sampleCount;

    public FishEyeStitchPlane(Lens lens, float height, int rows, int columns, Axis axis, boolean hasTexCoords, boolean hasColors, int sampleCount, boolean doubleSided) {
        this.lens = lens;
        // Width keeps the plane's aspect equal to its angular span: an extra angle of 20 gives 200
        // / 180 * height, so height 2 makes the width about 2.22.
        this.width = ((this.lens.getExtraAngle() + 180.0F) / 180.0F * height);
        this.height = height;
        this.rows = rows;
        this.columns = columns;
        this.axis = axis;
        this.hasTexCoords = hasTexCoords;
        this.hasColors = hasColors;
        this.sampleCount = sampleCount;
        generateGeometry(false);
    }

    public FishEyeStitchPlane(Lens lens, int height, int rows, int columns) {
        // The int height is widened to float; the plane lies in XY with texture coordinates and
        // white vertex colours.
        this(lens, height, rows, columns, Axis.Z, true, true, 1, false);
    }

    public void setLens(Lens lens) {
        // Does nothing unless both the current and new lens are non-null and differ; updating
        // needs hasTexCoords, because the buffer update reads the texture coordinate array.
        if ((this.lens != null) && (lens != null) && (!this.lens.equals(lens))) {
            this.lens = lens;
            this.width = ((this.lens.getExtraAngle() + 180.0F) / 180.0F * this.height);
            generateGeometry(true);
        }
    }

    private void generateGeometry(boolean updateBuffers) {
        // These locals shadow the fields and are reused below: width becomes the index row stride
        // and height the top-left vertex index.
        int width = this.rows + 1;
        int height = this.columns + 1;
        int numVertices = width * height;
        // Two triangles per cell: 4 rows and 2 columns give 5 * 3 = 15 vertices and 4 * 2 * 6 = 48
        // indices.
        int numIndices = this.rows * this.columns * 6;

        float[] vertices = new float[numVertices * 3];
        float[] textureCoords = null;
        if (this.hasTexCoords) {
            textureCoords = new float[numVertices * 2];
        }
        float[] colors = null;
        if (this.hasColors) {
            colors = new float[numVertices * 4];
        }
        float[] normals = new float[numVertices * 3];

        int[] indices = new int[numIndices];
        int vIndex = 0;
        int iIndex = 0;
        int t = 0;
        Logger.log("FishEyeStitchPlane", "lens=" + this.lens.toString());

        for (int i = 0; i <= this.rows; i++) {
            for (int j = 0; j <= this.columns; j++) {
                // Both coordinates are centred on the origin: i spans the width from -width / 2 to
                // +width / 2, and j spans the height the same way.
                float x = ((float) i / this.rows - 0.5F) * this.width;
                float y = ((float) j / this.columns - 0.5F) * this.height;
                // The axis names the plane's normal: X places the grid in YZ, Y in XZ and Z in XY.
                if (this.axis == Axis.X) {
                    vertices[vIndex] = 0.0F;
                    vertices[vIndex + 1] = x;
                    vertices[vIndex + 2] = y;
                } else if (this.axis == Axis.Y) {
                    vertices[vIndex] = x;
                    vertices[vIndex + 1] = 0.0F;
                    vertices[vIndex + 2] = y;
                } else if (this.axis == Axis.Z) {
                    vertices[vIndex] = x;
                    vertices[vIndex + 1] = y;
                    vertices[vIndex + 2] = 0.0F;
                }
                if (this.hasTexCoords) {
                    Matrix4 rotateMatrix = new Matrix4();
                    rotateMatrix.rotate(Vector3.Y, -90.0D);
                    rotateMatrix.rotate(Vector3.Y, -this.lens.getYaw());
                    rotateMatrix.rotate(Vector3.Z, -this.lens.getRoll());
                    rotateMatrix.rotate(Vector3.X, -this.lens.getPitch());
                    // Latitude goes linearly from 0 at j = 0 to pi at the last column; the negated
                    // cosine puts j = 0 at -Z.
                    double latitude = (double) j / this.columns;
                    latitude *= 3.1415927410125732D;
                    double latitudeCos = -Math.cos(latitude);
                    double latitudeSin = Math.sin(latitude);
                    // the plane spans (180 + extra angle) degrees, centred in the full circle
                    double fovRads = 3.1415927F * (360.0F - (180.0F + this.lens.getExtraAngle())) / 2.0F / 180.0F;
                    // Worked for an extra angle of 20: the start offset is half the leftover 160
                    // degrees, so 80, and the span is 200, so i = 0 gives longitude 280 degrees
                    // and i = rows gives 80, falling as i rises.
                    fovRads += 3.1415927F * (180.0F + this.lens.getExtraAngle()) / 180.0F * (1.0D - (double) i / this.rows);
                    double longitude = fovRads;
                    double longitudeCos = Math.cos(longitude);
                    double longitudeSin = Math.sin(longitude);
                    double aX = longitudeCos * latitudeSin;
                    double aY = longitudeSin * latitudeSin;
                    double aZ = latitudeCos;
                    Vector3 sphereVector = new Vector3(aX, aY, aZ);

                    rotateMatrix.rotateVector(sphereVector);
                    // r is the rotated direction's angle from +Z in radians, and sphereTheta below
                    // is its polar angle around Z.
                    double r = Math.atan2(Math.sqrt(sphereVector.x * sphereVector.x + sphereVector.y * sphereVector.y), sphereVector.z);
                    r = Math.min(r, (180.0F + this.lens.getExtraAngle()) / 2.0F + 10.0F);
                    double sphereTheta = Math.atan2(sphereVector.y, sphereVector.x);
                    // The angle in degrees goes through angleToRadius and is divided by its value
                    // at half the field of view, so a direction at fov / 2 ends up getRadius away
                    // from the centre.
                    double radius = this.lens.angleToRadius(r / 3.141592653589793D * 180.0D);
                    radius /= this.lens.angleToRadius((double) (this.lens.getFov() / 2));
                    radius *= this.lens.getRadius();
                    double u = radius * Math.cos(sphereTheta) + this.lens.getCenterX();
                    double v = radius * Math.sin(sphereTheta) + this.lens.getCenterY();

                    // Normalised by image size so the whole image spans 0 to 1.
                    textureCoords[(t++)] = ((float) u / this.lens.getWidth());
                    textureCoords[(t++)] = ((float) v / this.lens.getHeight());
                }
                normals[vIndex] = this.axis == Axis.X ? 1.0F : 0.0F;
                normals[vIndex + 1] = this.axis == Axis.Y ? 1.0F : 0.0F;
                normals[vIndex + 2] = this.axis == Axis.Z ? 1.0F : 0.0F;

                vIndex += 3;
            }
        }

        width = this.columns + 1;
        int rowCount = 0;
        while (rowCount < this.rows) {
            int colCount = 0;
            while (colCount < this.columns) {
                // Vertices were stored with i outer and j inner, so vertex (row, column) is at row
                // * (columns + 1) + column.
                height = rowCount * width + colCount;
                int topRight = height + 1;
                int bottomLeft = (rowCount + 1) * width + colCount;
                int bottomRight = bottomLeft + 1;

                // The Y plane uses the opposite winding from X and Z, so its triangles face the
                // other way.
                if ((this.axis == Axis.X) || (this.axis == Axis.Z)) {
                    indices[(iIndex++)] = bottomLeft;
                    indices[(iIndex++)] = bottomRight;
                    indices[(iIndex++)] = height;
                    indices[(iIndex++)] = bottomRight;
                    indices[(iIndex++)] = topRight;
                    indices[(iIndex++)] = height;
                } else {
                    indices[(iIndex++)] = bottomLeft;
                    indices[(iIndex++)] = height;
                    indices[(iIndex++)] = bottomRight;
                    indices[(iIndex++)] = bottomRight;
                    indices[(iIndex++)] = height;
                    indices[(iIndex++)] = topRight;
                }
                colCount++;
            }
            rowCount++;
        }

        if (this.hasColors) {
            // Every vertex gets opaque white as RGBA.
            for (int i = 0; i < numVertices * 4; i += 4) {
                colors[i] = 1.0F;
                colors[i + 1] = 1.0F;
                colors[i + 2] = 1.0F;
                colors[i + 3] = 1.0F;
            }
        }

        // Only texture coordinates and positions are replaced; the grid size is unchanged, so the
        // existing normals and indices still fit.
        if (updateBuffers) {
            FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoordBuffer.put(textureCoords);
            mGeometry.changeBufferData(mGeometry.getTexCoordBufferInfo(), texCoordBuffer, 0);

            FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(vertices);

            mGeometry.changeBufferData(mGeometry.getVertexBufferInfo(), vertexBuffer, 0);

        } else {
            setData(vertices, normals, textureCoords, colors, indices, true);
        }
    }

    /**
     * Derived from height and the lens extra angle, and updated by setLens.
     */
    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}

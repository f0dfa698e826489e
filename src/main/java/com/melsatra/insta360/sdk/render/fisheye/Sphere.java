/*
 * Builds a UV sphere mesh of the given radius: rings of vertices from the top pole (y = radius) to
 * the bottom pole, unit normals, a triangle index list, and optional texture coordinates and
 * colors, all passed to Object3D.setData. Each ring repeats its first vertex at the end, so the
 * texture seam has its own coordinates. The texture coordinates cover only half of the texture in
 * v, and flipY picks which half.
 */
package com.melsatra.insta360.sdk.render.fisheye;

import org.rajawali3d.Object3D;

public class Sphere extends Object3D {
    private float radius;
    private int widthSegments;
    private int heightSegments;
    private boolean flipY = true;
    private final float PI = (float) Math.PI;
    private boolean generateTexCoords;
    private boolean generateColors;

    public Sphere(float radius, int widthSegments, int heightSegments, boolean flipY, boolean generateTexCoords,
                  boolean generateColors, boolean createVbos) {
        this.radius = radius;
        this.widthSegments = widthSegments;
        this.flipY = flipY;
        this.heightSegments = heightSegments;
        this.generateTexCoords = generateTexCoords;
        this.generateColors = generateColors;

        buildSphere(createVbos);
    }

    public Sphere(float radius, int widthSegments, int heightSegments, boolean flipY) {
        this(radius, widthSegments, heightSegments, flipY, true, false, true);
    }

    protected void buildSphere(boolean createVbos) {
        // Example: 4 width and 3 height segments give 5 × 4 = 20 vertices. indexCount allows one
        // triangle per segment in each of the two pole rows and two in each middle row: 4 × 2 × 2
        // × 3 = 48. This sizing assumes heightSegments is at least 2.
        int verticeCount = (widthSegments + 1) * (heightSegments + 1);
        int indexCount = widthSegments * 2 * (heightSegments - 1) * 3;
        float[] vertices = new float[verticeCount * 3];
        float[] normals = new float[verticeCount * 3];
        int[] indices = new int[indexCount];
        int vertexIndex = 0;
        int indexIndex = 0;
        // Dividing a position by the radius gives its unit normal.
        float inverseRadius = 1.0F / radius;

        for (int row = 0; row <= heightSegments; ++row) {
            // rowAngle runs from 0 to PI, so row 0 is the top pole and the last row the bottom
            // pole, both rings of radius 0.
            float rowAngle = PI * (float) row / (float) heightSegments;
            float ringY = radius * (float) Math.cos(rowAngle);
            float ringRadius = radius * (float) Math.sin(rowAngle);

            for (int column = 0; column <= widthSegments; ++column) {
                float columnAngle = 2.0F * PI * (float) column / (float) widthSegments;
                float x = (float) Math.cos(columnAngle) * ringRadius;
                float z = (float) Math.sin(columnAngle) * ringRadius;
                normals[vertexIndex] = x * inverseRadius;
                vertices[vertexIndex] = x;
                ++vertexIndex;
                normals[vertexIndex] = ringY * inverseRadius;
                vertices[vertexIndex] = ringY;
                ++vertexIndex;
                normals[vertexIndex] = z * inverseRadius;
                vertices[vertexIndex] = z;
                ++vertexIndex;
                // Each vertex from row 1 and column 1 onward closes the quad to its upper left.
                if (column > 0 && row > 0) {
                    int currentVertex = (widthSegments + 1) * row + column;
                    int leftVertex = (widthSegments + 1) * row + column - 1;
                    int upperLeftVertex = (widthSegments + 1) * (row - 1) + column - 1;
                    int upperVertex = (widthSegments + 1) * (row - 1) + column;
                    // The rows touching the poles need only one triangle per segment
                    if (row == heightSegments) {
                        // In the last row the current and left vertices are the same pole point,
                        // so the triangle uses the two upper vertices.
                        indices[indexIndex++] = currentVertex;
                        indices[indexIndex++] = upperLeftVertex;
                        indices[indexIndex++] = upperVertex;
                    } else if (row == 1) {
                        // In row 1 all upper vertices sit at the top pole, so only the upper-left
                        // one is used.
                        indices[indexIndex++] = currentVertex;
                        indices[indexIndex++] = leftVertex;
                        indices[indexIndex++] = upperLeftVertex;
                    } else {
                        indices[indexIndex++] = currentVertex;
                        indices[indexIndex++] = leftVertex;
                        indices[indexIndex++] = upperLeftVertex;
                        indices[indexIndex++] = currentVertex;
                        indices[indexIndex++] = upperLeftVertex;
                        indices[indexIndex++] = upperVertex;
                    }
                }
            }
        }

        float[] texCoords = null;
        if (generateTexCoords) {
            texCoords = new float[(heightSegments + 1) * (widthSegments + 1) * 2];
            vertexIndex = 0;

            for (int row = 0; row <= heightSegments; ++row) {
                // Columns run backwards, so the vertex at column c gets u = 1 − c / widthSegments.
                for (int column = widthSegments; column >= 0; --column) {
                    texCoords[vertexIndex++] = (float) column / (float) widthSegments;
                    texCoords[vertexIndex] = (float) row / (float) heightSegments;
                    // Map the sphere onto either the upper or the lower half of the texture
                    if (flipY) {
                        // E.g. with 4 height segments, row 2 gives v 0.5, stored as 0.25 here or
                        // as 0.75 in the other branch.
                        texCoords[vertexIndex] *= 0.5F;
                    } else {
                        texCoords[vertexIndex] = 0.5F + texCoords[vertexIndex] * 0.5F;
                    }

                    ++vertexIndex;
                }
            }
        }

        float[] colors = null;
        if (generateColors) {
            int colorCount = verticeCount * 4;
            colors = new float[colorCount];

            // Every vertex gets opaque red, RGBA (1, 0, 0, 1).
            for (int i = 0; i < colorCount; i += 4) {
                colors[i] = 1.0F;
                colors[i + 1] = 0.0F;
                colors[i + 2] = 0.0F;
                colors[i + 3] = 1.0F;
            }
        }

        setData(vertices, normals, texCoords, colors, indices, createVbos);
    }
}

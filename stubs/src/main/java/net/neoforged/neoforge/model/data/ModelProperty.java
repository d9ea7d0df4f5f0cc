// Stand-in for NeoForge's ModelProperty: an identity key into ModelData.
package net.neoforged.neoforge.model.data;

public class ModelProperty<T> {
}

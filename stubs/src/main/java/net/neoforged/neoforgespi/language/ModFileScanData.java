// Stand-in for NeoForge SPI's ModFileScanData: the class annotations found in one mod file.
package net.neoforged.neoforgespi.language;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.Type;

public final class ModFileScanData {
    private final List<IModFileInfo> modFiles;
    private final List<AnnotationData> annotations;

    public ModFileScanData(List<IModFileInfo> modFiles, List<AnnotationData> annotations) {
        this.modFiles = modFiles;
        this.annotations = annotations;
    }

    /** @param annotationData the annotation's values: strings and numbers as is, enums by name, arrays as lists */
    public record AnnotationData(Type annotationType, ElementType targetType, Type clazz, Map<String, Object> annotationData) {
    }

    public Stream<AnnotationData> getAnnotatedBy(Class<? extends Annotation> type, ElementType targetType) {
        Type wanted = Type.getType(type);
        return annotations.stream().filter(a -> a.targetType() == targetType && a.annotationType().equals(wanted));
    }

    public List<IModFileInfo> getIModInfoData() {
        return modFiles;
    }
}

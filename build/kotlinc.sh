#!/usr/bin/env bash
# Compiles the Kotlin sources before javac, with the Android extensions compiler plugin reading the
# layouts in src/main/res. Args: the build directory. The output goes to its own folder first (the
# compiler does not read classes from its output folder) and is then copied beside javac's.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
java -cp "$target/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -nowarn -no-stdlib -no-reflect -jvm-target 17 -Xskip-metadata-version-check \
    -Xnullability-annotations=@android.annotation:warn \
    -cp "$target/classes:$(cat "$target/compile.cp")" \
    -Xplugin="$target/kae/kotlin-android-extensions-relocated.jar" \
    -P plugin:org.jetbrains.kotlin.android:package=minimal.projection.reight \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$base/src/main/res" \
    -d "$target/kotlin-classes" "$base/src/main/java" "$base/stubs/java" "$target/generated-sources/r"
cp -r "$target/kotlin-classes/." "$target/classes/"

package collage.puzzle;

/** The layout kind that the old collage views take in setLayoutPuzzle (which ignores it). */
public enum PuzzleLayoutType {
}

// Stand-in for libGDX's InputProcessor (shrunk name kept): touch positions are screen pixels, y down.
package e.b.a;

public interface k {
    boolean keyDown(int keycode);

    boolean keyUp(int keycode);

    boolean keyTyped(char character);

    boolean touchDown(int x, int y, int pointer, int button);

    boolean touchUp(int x, int y, int pointer, int button);

    boolean touchDragged(int x, int y, int pointer);

    boolean mouseMoved(int x, int y);

    boolean scrolled(int amount);
}
